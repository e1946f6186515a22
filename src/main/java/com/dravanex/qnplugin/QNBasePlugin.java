/*
 * Empty abstract base class that QNPlugin extends.
 */
package com.dravanex.qnplugin;

public abstract class QNBasePlugin {
}
