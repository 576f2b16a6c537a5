/*
 * Builds the home-screen header with a logo, a rotating search hint, an AI assistant entry and a
 * configurable top-right button. initViews wires the child views and clicks and reads the theme
 * text colour. It also starts two fetches: hot search words, which fill the ViewFlipper with one
 * text item each, and the corner setting, which shows or hides endButton. updateState switches
 * between the default and white-text looks and recolours existing hint items. loadBackgroundImage
 * either restores the default background or builds a gradient from an image's palette. A search
 * tap uses the flipper's current child index to pick the matching hot word.
 */
package com.galretix.yun.view;

import app.util.ColorExtractor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdviews.apng.APNGStreamDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.galretix.yun.R;
import com.galretix.yun.activity.AIAssistantActivity;
import com.galretix.yun.entity.TopRightCorner;

import app.content.SearchApi;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import java.util.List;

import m6.NetworkChecker;

import app.home.TopRightCornerPresenter;

import app.screen.ScreenUtils;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;

import app.glide.ImageLoader;

import callbacks.JsonCallback;

public class HeadView extends RelativeLayout implements View.OnClickListener{

    public BaseImageView logo;
    public LinearLayout searchEnd;
    public BaseImageView endButton;
    public BaseImageView searchIcon;
    public ImageView aiTopIcon;
    public BaseImageView searchEndBg;
    public LinearLayout searchContainer;
    public ViewFlipper searchFlipper;
    /**
     * Current hint and icon colour. New hint items copy it, and tintFlipperTexts reapplies it to
     * existing ones.
     */
    public @ColorInt int textColor;
    public Drawable defaultBg;
    public @ColorInt int defaultTextColor;

    /**
     * Set from the hot-word response. addHotViews gives each entry a flipper child in the same
     * order.
     */
    public List<HotSearch> hots;
    public TopRightCornerPresenter cornerPresenter;


    public HeadView(Context context) {
        super(context);
        initViews();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void updateState(int state, String imageUrl) {
        // Only state 1 selects the logo and turns the text white. Any other value restores the
        // theme colour read in initViews.
        logo.setSelected(state == 1);
        textColor = state == 1 ? Color.WHITE : defaultTextColor;
        searchIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        tintFlipperTexts();
        loadBackgroundImage(imageUrl);
    }

    public final LinearLayout createHotItem(String hotWord){
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(getContext());
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        // setTextSize treats this integer as scaled pixels.
        textView.setTextSize(getContext().getResources().getInteger(R.integer.searchTextSize));

        textView.setText(hotWord);
        // Filling the container lets CENTER_VERTICAL centre the single line within the flipper's
        // height.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        container.addView(textView);

        return container;
    }

    public final Drawable createGradient(int color1, int color2) {
        try{
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setColors(new int[]{color1,color2});
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // A 50dp radius gives pill-shaped ends to any bar up to 100dp tall.
            drawable.setCornerRadius(ScreenUtils.dpToPx(getContext(),50f));
            return drawable;

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }


    }



    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.head_view_type, this,true);
        this.logo=findViewById(R.id.logo);
        this.searchEnd = findViewById(R.id.search_end);
        this.endButton = findViewById(R.id.end_btn);
        this.searchIcon = findViewById(R.id.search_icon);
        aiTopIcon = findViewById(R.id.ai_top_icon);
        searchEndBg = findViewById(R.id.search_end_bg);
        aiTopIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        APNGStreamDrawable drawable = APNGStreamDrawable.fromAssetStream(getContext(), "ai_top.png");
        aiTopIcon.setImageDrawable(drawable);
        searchEnd.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchContainer = findViewById(R.id.search_container);

        searchFlipper = findViewById(R.id.scroll_search);
        searchContainer.setOnClickListener(this);

        defaultBg = ResourcesCompat.getDrawable(getResources(), R.drawable.top_ai_bg, getContext().getTheme());

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final colour of
        // mainSearchTextColor in the current theme.
        getContext().getTheme().resolveAttribute(com.selveno.bdviews.R.attr.mainSearchTextColor, typedValue, true);
        defaultTextColor = typedValue.data;
        textColor = defaultTextColor;

        // Both requests start during construction. Their results arrive later and then update the
        // corner button and the flipper.
        loadTopRightCorner();
        getHots();
    }

    public final void onSearchClick() {
        if (hots == null || hots.isEmpty()) {
            SearchActivity.start(getContext());
        } else {
            // The displayed child index doubles as an index into hots. This holds only while
            // addHotViews adds one child per hot word, in list order.
            int index=searchFlipper.getDisplayedChild();
            SearchActivity.startWithPreset(getContext(),hots.get(index).getName());
        }
    }

    @Override
    public void onClick(View v) {
        // searchEnd opens the assistant. The search icon and the whole search container both start
        // a search.
        if(v==searchEnd){
            openAiAssistant();
        }else if(v==searchIcon||v==searchContainer){
            onSearchClick();
        }
    }

    public final void addHotViews(){
        if (this.hots == null || this.hots.isEmpty()) {
            // With no hot words, a single fixed search hint is shown and flipping stops, since one
            // child has nothing to rotate.
            searchFlipper.addView(createHotItem(getResources().getString(R.string.search)));
            searchFlipper.stopFlipping();
        }else {
            for (HotSearch hot : this.hots) {
                LinearLayout hotItem = createHotItem(hot.getName());
                searchFlipper.addView(hotItem);
            }

            // Flipping runs only with two or more words. A single word stays still.
            if (this.hots.size() > 1) {
                searchFlipper.startFlipping();
            }else{
                searchFlipper.stopFlipping();
            }
        }
    }

    private void getHots() {
        ApiClient.getInstance(getContext())
                .getRetrofit(false, false)
                .create(SearchApi.class)
                .fetchHotSearchWords()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<HotSearch>>>(getContext()) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<List<HotSearch>> result) {
                        handleHotSearch(result);
                    }

                    public void handleHotSearch(Result<List<HotSearch>> result) {
                        // Any other code leaves hots and the flipper untouched. If hots is still
                        // null, a search tap opens the plain search screen.
                        if (result.getCode() == 200) {
                            hots = result.getData();
                            addHotViews();

                        }
                    }
                });
    }
    public final void loadBackgroundImage(String image){
        // With no image URL, or when offline, the default drawable is applied directly and colour
        // extraction is skipped.
        if(TextUtils.isEmpty(image)||NetworkChecker.isOffline(getContext())){
            searchEndBg.setImageDrawable(defaultBg);
            return;
        }
        // applyPaletteColors receives the three colours the extractor reports.
        ColorExtractor.extractColors(image, this::applyPaletteColors);
    }

    public final void openAiAssistant(){
        AIAssistantActivity.start(getContext());
    }

    public final void setSearchBg(Drawable bg) {
        if(bg==null){
            bg=defaultBg;
        }
        searchEndBg.setImageDrawable(bg);
    }

    // Mixes the color with white: ratio 1 keeps it, ratio 0 gives white
    public static @ColorInt int blendColor(@ColorInt int color, float ratio) {
        // Each channel is a linear mix clamped to 0..255, and alpha is forced opaque. E.g. red 200
        // at ratio 0.8 gives 200*0.8+255*0.2 = 211.
        int r = Math.min(Math.max((int) (Color.red(color)*ratio+255*(1f-ratio)), 0), 255);
        int g = Math.min(Math.max((int) (Color.green(color)*ratio+255*(1f-ratio)), 0), 255);
        int b = Math.min(Math.max((int) (Color.blue(color)*ratio+255*(1f-ratio)), 0), 255);
        return Color.argb(255,r,g,b);
    }


    public final void applyPaletteColors(@ColorInt int fallbackColor, @ColorInt int mainColor, @ColorInt int endColor) {
        // A main colour of 0 is treated as absent, so the fallback is used. That colour is then
        // mixed 80% with white.
        int bgColor=mainColor!=0?mainColor:fallbackColor;
        bgColor=blendColor(bgColor,0.8f);
        // The end colour is washed halfway to white, e.g. a channel of 0 becomes 127, so the
        // gradient fades toward a paler right side.
        endColor=blendColor(endColor,0.5f);
        Drawable drawable = createGradient(bgColor,endColor);
        // Posting to the main looper keeps the view change on the UI thread, whatever thread the
        // extractor calls back on.
        new Handler(Looper.getMainLooper()).post(() -> {
            setSearchBg(drawable);
        });
    }

    public final void tintFlipperTexts() {
        // Walks the structure built by createHotItem, where each flipper child is a LinearLayout
        // whose first child is the TextView.
        for (int i = 0; i < searchFlipper.getChildCount(); i++) {
            View child = searchFlipper.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout container = (LinearLayout) child;
                if (container.getChildCount() > 0) {
                    View first = container.getChildAt(0);
                    if (first instanceof TextView) {
                        ((TextView) first).setTextColor(textColor);
                    }
                }
            }
        }
    }

    public final void loadTopRightCorner(){
        // The presenter and its callback are created once and reused. Each call still issues a new
        // fetch.
        if(cornerPresenter==null){
            cornerPresenter = new TopRightCornerPresenter(getContext(), null, new JsonCallback() {
                @Override
                public void finish() {

                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void onObject(Object object) {
                    TopRightCorner corner=(TopRightCorner) object;
                    showCorner(corner);
                }

                public final void onCornerClick(TopRightCorner corner, View view){
                    AppNavigator.openUrl(corner.getAppHomeTopRightCornerJump(),getContext());
                }

                public void showCorner(TopRightCorner corner) {
                    // The button shows only when the open flag is 0 and an image URL is set.
                    // Otherwise it turns INVISIBLE, keeping its layout space, and loses its click
                    // handler.
                    if(corner.getAppHomeTopRightCornerOpen()==0&&corner.getAppHomeTopRightCorner()!=null){
                        endButton.setVisibility(VISIBLE);
                        ImageLoader.loadWithTimeout(getContext(),corner.getAppHomeTopRightCorner(),endButton);
                        // Captures this response's corner, so a tap opens the jump URL of the
                        // setting currently shown.
                        endButton.setOnClickListener(view -> onCornerClick(corner,view));
                    } else {
                        endButton.setVisibility(INVISIBLE);
                        endButton.setOnClickListener(null);
                    }
                }
            });
        }
        cornerPresenter.fetchTopRightCorner();
    }




}
