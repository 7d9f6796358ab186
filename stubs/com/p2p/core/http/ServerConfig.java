package com.p2p.core.http;

/**
 * Stand-in for the account server client's settings: the server addresses it is pointed at
 * ("host|host"); the stand-in server answers in memory whatever they are.
 */
public class ServerConfig {
    private static ServerConfig instance;

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public void setServerAddress(String serverAddress) {
    }
}
