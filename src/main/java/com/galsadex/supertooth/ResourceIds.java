/*
 * Empty final class: it declares no members and cannot be subclassed.
 */
package com.galsadex.supertooth;

public final class ResourceIds {
}
