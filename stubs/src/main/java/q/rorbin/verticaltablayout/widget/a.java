// Stand-in for VerticalTabLayout (q.rorbin:VerticalTabLayout), not served by any registry.
package q.rorbin.verticaltablayout.widget;

/**
 * The library's tab view type under the shrunk names app/tabs/TabSource uses: b_2, c_2 and d_2 are
 * what it returns for a tab's icon, selected icon and title. Only the types are named.
 */
public interface a {
    class b_2 {
    }

    class c_2 {
    }

    class d_2 {
    }
}
