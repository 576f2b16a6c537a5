/*
 * Holds process-wide web view configuration in one lazily created instance: the JavaScript bridge
 * object, the location prompt text and check flag, and a default share bitmap, each set and read
 * through plain accessors. syncWhiteList makes sure the stored site list and app list both contain
 * the main URL from WebConfig, saves them, and then starts the app-list and download helper
 * services.
 */
package com.selveno.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.selveno.bdconnector.data.WhiteListStore;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import callbacks.VoidCallback;

import network.WebConfig;

import app.jsbridge.WebJsBridge;

import whitelist.ApplistChecker;
import whitelist.DownloadHelper;

public class WebViewInstance {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static WebViewInstance instance=null;

    private boolean locationEnabled=false;
    private WebJsBridge jsMethods;
    /**
     * 请求定位权限时显示的消息
     */
    private String locMessage="允许使用你的位置信息吗？";
    /**
     * Defaults to true and changes only through setCheckLocPermEachNet.
     */
    private boolean checkLocPermEachNet=true;
    private Bitmap shareDefaultBitmap;

    public interface PushListener{

    }

    /**
     * Returns null in every case, whatever was passed to setPushListener.
     */
    public PushListener getPushListener() {
        return null;
    }

    /**
     * Returns false in every case.
     */
    public boolean isLocationEnabled() {
        return false;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WebViewInstance(){}

    public static WebViewInstance getInstance() {
        if(instance==null){
            instance=new WebViewInstance();
        }
        return instance;
    }

    /**
     * 同步白名单
     */
    public void syncWhiteList(final Context context){
        // Both lists are read from the same store under the keys list and applist; a missing entry
        // comes back as null and is replaced with an empty list.
        List<String> whiteList= WhiteListStore.getObject(context,"white","list",new TypeToken<List<String>>(){});
        List<String> appList=WhiteListStore.getObject(context,"white","applist",new TypeToken<List<String>>(){});
        if(whiteList==null){
            whiteList=new ArrayList<>();
        }
        if(appList==null){
            appList=new ArrayList<>();
        }
        //默认加入主页
        String mainUrl= WebConfig.getInstance().getUrl();
        // The contains checks keep repeated syncs from adding the main URL twice.
        if(!whiteList.contains(mainUrl)){
            whiteList.add(mainUrl);
        }
        if(!appList.contains(mainUrl)){
            appList.add(mainUrl);
        }
        // Both lists are saved before initServices runs, so the services start after the updated
        // lists are stored.
        WhiteListStore.save(context,"white",whiteList,"list");
        WhiteListStore.save(context,"white",appList,"applist");
        initServices(context);
    }

    /**
     * 初始化一些服务
     */
    public void initServices(final Context context){
        // Both helpers receive null as their second argument and callbacks that ignore every
        // outcome, so their results and errors are not reported here.
        ApplistChecker applistChecker=new ApplistChecker(context, null, new VoidCallback() {
            @Override
            public void onDone() {

            }

            @Override
            public void error(int errorCode, String error) {

            }

            @Override
            public void finish() {

            }
        });
        applistChecker.start();
        DownloadHelper downloadHelper=new DownloadHelper(context, null, new VoidCallback() {
            @Override
            public void onDone() {

            }

            @Override
            public void error(int errorCode, String error) {

            }

            @Override
            public void finish() {

            }
        });
        downloadHelper.start();
    }

    public WebJsBridge getJsMethods() {
        return jsMethods;
    }

    public String getLocMessage() {
        return locMessage;
    }

    public boolean isCheckLocPermEachNet() {
        return checkLocPermEachNet;
    }

    public Bitmap getShareDefaultBitmap() {
        return shareDefaultBitmap;
    }

    public void setCheckLocPermEachNet(boolean checkLocPermEachNet) {
        this.checkLocPermEachNet = checkLocPermEachNet;
    }

    public void setJsMethods(WebJsBridge jsMethods) {
        this.jsMethods = jsMethods;
    }

    public void setLocMessage(String locMessage) {
        this.locMessage = locMessage;
    }

    public void setPushListener(PushListener pushListener) {
    }

    public void setShareDefaultBitmap(Bitmap shareDefaultBitmap) {
        this.shareDefaultBitmap = shareDefaultBitmap;
    }
}
