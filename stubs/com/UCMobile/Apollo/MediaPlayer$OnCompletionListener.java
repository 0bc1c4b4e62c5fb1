// Stand-in for the maker's native player (com.UCMobile.Apollo): a listener, named as the code imports it.
package com.UCMobile.Apollo;

public interface MediaPlayer$OnCompletionListener {
    void onCompletion(MediaPlayer mp);
}
