// Stand-in for React Native's ReactShadowNode (layout is not computed here).
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {}
