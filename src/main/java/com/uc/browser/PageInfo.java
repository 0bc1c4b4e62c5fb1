/*
 * Value holder for a page's title, URL, author, source and summary, plus four optional extra
 * strings.
 */
package com.uc.browser;

public final class PageInfo {
    String title;
    String url;
    String author;
    String source;
    String summary;
    String extraOne;
    String extraTwo;
    String extraThree;
    String extraFour;

    public PageInfo(String title, String url, String author, String source, String summary) {
        this.title = title;
        this.url = url;
        this.author = author;
        this.source = source;
        this.summary = summary;
    }

    /**
     * Delegates the first five values to the shorter constructor; if the shorter form is used, the
     * four extras stay null.
     */
    public PageInfo(String title, String url, String author, String source, String summary, String extraOne, String extraTwo, String extraThree, String extraFour) {
        this(title, url, author, source, summary);
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
        this.extraFour = extraFour;
    }
}
