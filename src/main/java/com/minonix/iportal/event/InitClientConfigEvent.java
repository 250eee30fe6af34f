package com.minonix.iportal.event;

/**
 * Posted once the client config from the portal has been stored.
 */
public class InitClientConfigEvent {
}
