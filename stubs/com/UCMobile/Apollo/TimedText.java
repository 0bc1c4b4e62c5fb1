// Stand-in for the maker's native player (com.UCMobile.Apollo): a subtitle line.
package com.UCMobile.Apollo;

public class TimedText {
}
