/* Stand-in for this game's Cocos2d-x Cocos2dxWebViewHelper (not this project's code): only the flag the engine raises
   while its web view shows a permission tip; this engine has no web view, so it stays false. */
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {
    public static boolean inPermissionTips = false;
}
