/*
 * Declares no members, so its instances carry no state.
 */
package com.uc.browser;

final class EmptyHolder {
}
