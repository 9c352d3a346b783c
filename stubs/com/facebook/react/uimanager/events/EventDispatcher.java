// Stand-in for React Native's EventDispatcher, which sends view events to JavaScript.
package com.facebook.react.uimanager.events;

public class EventDispatcher {}
