/* Stand-in for the Cocos2d-x JavaScript bridge (not this project's code): there is no script engine here, so the
   script handed to the game is printed for whoever plays the script side. */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println("evalString: " + script);
        // Always 0; nothing is evaluated.
        return 0;
    }
}
