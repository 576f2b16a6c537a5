/*
 * A lazily created singleton that holds the element module's settings. Its first creation installs
 * the module's creators into FragmentCreatorRegistry and ViewCreatorRegistry, so registration
 * happens with the first getInstance call. The fragment creator gives element pages a LinkFragment
 * that carries the caller's arguments, and gives element lists null. Two view kinds are built from
 * the element's JSON config parsed as BannerConfig: linear elements become a BannerCardView and
 * share elements a BannerCardVideoView. Every other view kind returns null. The remaining fields
 * are plain settings that the app sets and other code reads through the accessors.
 */
package com.selveno.bdelements;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.entity.BannerConfig;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdelements.view.cardbanner.BannerCardVideoView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;

import java.util.ArrayList;
import java.util.List;

import app.view.FragmentCreatorRegistry;
import app.view.ViewCreatorRegistry;

/**
 * Settings of the element module (web pages, search, card banners, the synthesis-service screen),
 * given by the app at start. Its creation registers the module's creators: page type 3 (a web
 * page, config {"link": url}) becomes a LinkFragment, element 1 (a banner element whose
 * banners ListLoader has filled in) a BannerCardView, and element 6 a BannerCardVideoView.
 */
public class ElementConfig {
    /**
     * Created on the first getInstance call and kept afterwards, so the constructor, and with it
     * the registration, runs once.
     */
    private static ElementConfig instance;

    private Bitmap defaultBitmap;
    private Bitmap faBackPic;
    private Bitmap synthesisTopPerson;
    private boolean voiceSearch;
    private String[] keys;
    private int searchStyle;
    /** Seconds between two banner pages. */
    private int bannerSpeed = 5;
    /** Web pages whose address contains one of these show no close button. */
    private final List<String> hideCloseUrls = new ArrayList<>();

    /**
     * Private, so getInstance is the only way in, and the creators are registered once per
     * instance.
     */
    private ElementConfig() {
        registerFragmentCreator();
        registerViewCreator();
    }

    /**
     * Synchronized, so two threads asking at first use cannot both construct the config and
     * register twice.
     */
    public static synchronized ElementConfig getInstance() {
        if (instance == null) {
            instance = new ElementConfig();
        }
        return instance;
    }

    private void registerFragmentCreator() {
        FragmentCreatorRegistry.getInstance().setElementCreator(new FragmentCreatorRegistry.ElementFragmentCreator() {
            @Override
            public BaseFragment createElementList(Bundle args) {
                // No element list page is in this module; FragmentFactory shows a blank page.
                return null;
            }

            @Override
            public BaseFragment createElementPage(Bundle args) {
                // Each call makes a new fragment and passes the arguments through unchanged, so
                // the page's link is whatever the caller put into them.
                LinkFragment fragment = new LinkFragment();
                fragment.setArguments(args);
                return fragment;
            }
        });
        // Adds page type 3 to the registry's types.
        FragmentCreatorRegistry.getInstance().addTypes(3);
    }

    private void registerViewCreator() {
        ViewCreatorRegistry.getInstance().setElementCreator(new ViewCreatorRegistry.ElementViewCreator() {
            @Override
            public View createLinearElement(Element element, Activity a, View parent) {
                // Gson returns null for a null or empty config string, and the next line then
                // returns no view.
                BannerConfig config = new Gson().fromJson(element.getConfig(), BannerConfig.class);
                if (config == null) return null;
                BannerCardView view = new BannerCardView(a);
                // Uses the parent's width once it is laid out, and otherwise the screen width. For
                // example, a parent not yet measured reports 0, so on a 1080-pixel-wide screen the
                // cards get 1080.
                int width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                        : a.getResources().getDisplayMetrics().widthPixels;
                if (element.getData() != null) {
                    // When the element carries data, it is cast to a list of banners and bound
                    // together with the config; otherwise bindConfig gets only the width and the
                    // config.
                    view.bindBanners((List<Banner>) element.getData(), width, config);
                } else {
                    view.bindConfig(width, config);
                }
                return view;
            }

            @Override public View createTextElement(Element element, Activity a) { return null; }
            @Override public View createImageElement(Element element, Activity a) { return null; }
            @Override public View createButtonElement(Element element, Activity a) { return null; }
            @Override public View createTitleElement(Element element, Activity a) { return null; }
            @Override public View createDividerElement(Element element, Activity a) { return null; }
            @Override public View createTabElement(Element element, Activity a) { return null; }
            @Override public View createSearchElement(Element element, Activity a) { return null; }
            @Override public View createBannerElement(Element element, Activity a) { return null; }
            @Override public View createCarouselElement(Element element, Activity a) { return null; }
            @Override public View createVideoElement(Element element, Activity a) { return null; }
            @Override public View createMapElement(Element element, Activity a) { return null; }
            @Override public View createNoticeElement(Element element, Activity a) { return null; }
            @Override public View createRatingElement(Element element, Activity a) { return null; }
            @Override public View createCountdownElement(Element element, Activity a) { return null; }
            @Override public View createPollElement(Element element, Activity a) { return null; }
            @Override public View createQrElement(Element element, Activity a) { return null; }
            /** Element 6, the My tab's activity cards: a card carousel of the config's banners. */
            @Override
            public View createShareElement(Element element, Activity a) {
                BannerConfig config = new Gson().fromJson(element.getConfig(), BannerConfig.class);
                if (config == null) return null;
                BannerCardVideoView view = new BannerCardVideoView(a);
                // No parent is passed to this creator, so the screen width is always used here.
                view.bindConfig(a.getResources().getDisplayMetrics().widthPixels, config);
                return view;
            }

            @Override public View createFormElement(Element element, Activity a) { return null; }
            @Override public View createHeaderElement(Element element, Activity a) { return null; }
            @Override public View createFooterElement(Element element, Activity a) { return null; }
            @Override public View createAdElement(Element element, Activity a) { return null; }
        });
    }

    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    public Bitmap getFaBackPic() {
        return faBackPic;
    }

    public void setFaBackPic(Bitmap faBackPic) {
        this.faBackPic = faBackPic;
    }

    public Bitmap getSynthesisTopPerson() {
        return synthesisTopPerson;
    }

    public void setSynthesisTopPerson(Bitmap synthesisTopPerson) {
        this.synthesisTopPerson = synthesisTopPerson;
    }

    public boolean isVoiceSearchEnabled() {
        return voiceSearch;
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    /** The three keys the app was given for its voice service, kept as they are. */
    public void setKeys(String first, String second, String third) {
        // The three keys are kept in the order given.
        this.keys = new String[]{first, second, third};
    }

    public void setSearchStyle(int searchStyle) {
        this.searchStyle = searchStyle;
    }

    public int getBannerSpeed() {
        return bannerSpeed;
    }

    public List<String> getHideCloseUrls() {
        // Returns the live list rather than a copy, so anything a caller adds changes this
        // config's list.
        return hideCloseUrls;
    }
}
