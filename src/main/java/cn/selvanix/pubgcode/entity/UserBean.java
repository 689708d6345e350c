package cn.selvanix.pubgcode.entity;

import java.io.Serializable;

/**
 * A registered user found by name and ID number; it travels to RetrieveActivity in an Intent.
 */
public class UserBean implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
