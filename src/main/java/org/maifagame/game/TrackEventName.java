package org.maifagame.game;

/**
 * Event names that the Lua side passes to the helpers' trackEvent methods.
 */
public class TrackEventName {
    public static final String EVENTNAME_REGISTER = "register";
    public static final String EVENTNAME_LOGIN = "login";
    public static final String EVENTNAME_PURCHASE = "purchase";
    public static final String EVENTNAME_FINISHTUTORIAL = "finish_tutorial";
    public static final String EVENTNAME_LEVELUP = "level_up";
    /**
     * For custom, the params' name field supplies the event name that is sent, as the AppsFlyer
     * test shows.
     */
    public static final String EVENTNAME_CUSTOME = "custom";
}
