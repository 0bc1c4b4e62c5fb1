/*
 * Plain JUnit checks, with no Robolectric runner, of WebViewRequest parsing and routing and of the
 * static UrlParser helpers. Each case builds its input inline and compares exact strings or flags.
 */
package com.uc.browser;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.UrlParser;

/** Routing rules of a navigation: start page, links from a page, engine pages, address fix-up. */
public class WebViewRequestTest {
    @Test
    public void parsesStartPageAndInPageLinks() {
        assertTrue(new WebViewRequest("ext:startpage").isType(WebViewRequest.TYPE_START_PAGE));
        // The InLink: prefix marks a request as coming from a page and is stripped from getUrl.
        WebViewRequest link = new WebViewRequest("InLink:http://a.com/x");
        assertTrue(link.isFromPage());
        assertEquals("http://a.com/x", link.getUrl());
        // Only the ext:lp: address prefers the engine; a plain http page does not.
        assertTrue(new WebViewRequest("ext:lp:lp_help").prefersJuc());
        assertFalse(new WebViewRequest("http://a.com/").prefersJuc());
    }

    @Test
    public void lightPagesSuitTheEngine() {
        // A wap. host or a .wml path, even one followed by a query, suits the engine; an ordinary
        // .html page and the empty string do not.
        assertTrue(WebViewRequest.suitsJuc("http://wap.a.com/"));
        assertTrue(WebViewRequest.suitsJuc("http://a.com/p.wml?x=1"));
        assertFalse(WebViewRequest.suitsJuc("http://www.a.com/p.html"));
        assertFalse(WebViewRequest.suitsJuc(""));
    }

    @Test
    public void addressesGetASchemeAndSplit() {
        assertEquals("http://a.com", WebViewRequest.prepareUrl(" a.com "));
        assertEquals("javascript:x()", WebViewRequest.prepareUrl("javascript:x()"));
        // split gives the authority with its port, then the path with its query.
        assertArrayEquals(new String[] {"a.com:8080", "/p?q"}, UrlParser.split("http://a.com:8080/p?q"));
        assertEquals("a.com", UrlParser.getHost("https://u@a.com:81/"));
        assertEquals("http://a.com/b/c", UrlParser.resolve("http://a.com/b/x", "c"));
    }

    @Test
    public void theHostOfAnAddressWithUserAndPasswordIsTheHost() {
        // getHost drops the user and password part in front of '@'.
        assertEquals("a.com", UrlParser.getHost("http://user:pw@a.com/p"));
        // splitParts returns four parts: scheme, authority with user info, port and path; unlike
        // getHost, the user info stays in the second part.
        assertArrayEquals(new String[] {"http", "user:pw@a.com", "81", "/"}, UrlParser.splitParts("http://user:pw@a.com:81/"));
    }
}
