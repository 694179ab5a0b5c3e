/*
 * Stand-in for QuickBlox's chat user (com.quickblox), a sign-in service that can't be had here.
 */
package com.quickblox.users.model;

import java.io.Serializable;

public class QBUser implements Serializable {
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
