package com.uc.browser;

/**
 * The script loaded into a webkit page after it finishes: a video the user starts is paused and
 * its source reported through an alert carrying the player marker (see WebChromeHandler.onJsAlert).
 */
final class PlayerPageProvider {
    private static final PlayerPageProvider INSTANCE = new PlayerPageProvider();

    static PlayerPageProvider getInstance() {
        return INSTANCE;
    }

    String getPageUrl() {
        return "javascript:(function(){var v=document.getElementsByTagName('video');"
                + "for(var i=0;i<v.length;i++){v[i].addEventListener('play',function(){"
                + "var s=this.currentSrc||this.src;if(s){this.pause();"
                + "alert(s+'#uc_js_player#'+document.title);}},false);}})()";
    }
}
