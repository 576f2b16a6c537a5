package scroll;

import com.selveno.bdbase.fragment.BaseFragment;

/**
 * Told by a page fragment when its content starts scrolling (true) and when it has come to rest
 * (false); MainActivity uses it for its floating ad.
 */
public interface ScrollListener {
    void onScrollStateChanged(boolean scrolling, BaseFragment fragment);
}
