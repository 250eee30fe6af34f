package com.minonix.iportal.service.xmpp;

/**
 * A chat address: type ("u" user, "g" group) and id, written as "type:id".
 */
public class Address {
    private String type;
    private String id;

    public Address(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
