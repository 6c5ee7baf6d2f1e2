/*
 * Holds the address, contact and status details of a client as a node in the tree that `TreeNode`
 * models. Each text field starts as an empty string except `Path`, which starts as null. The two
 * flags start false.
 */
package com.sydavia.dasl.patanalysis.DataBase.TreeNode;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class Client extends TreeNode {
    public Client(){
        super();
        // `super()` first sets the node type to `Unknown`, so this assignment must come after it
        // to tag the node as a client.
        m_nodeType = DataBaseFields.NodeType.Client;
    }

    private String Adres = "";
    public String getAdres() {
        return Adres;
    }
    public void setAdres(String adres) {
        Adres = adres;
    }


    private String ZipCode = "";
    public String getZipCode() {
        return ZipCode;
    }
    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }


    private String City = "";
    public String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }


    private String Phone = "";
    public String getPhone() {
        return Phone;
    }
    public void setPhone(String phone) {
        Phone = phone;
    }

    private String Email = "";
    public String getEmail() {
        return Email;
    }
    public void setEmail(String email) {
        Email = email;
    }


    private String ContactPerson = "";
    public String getContactPerson() {
        return ContactPerson;
    }
    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }


    /**
     * This is a boxed `Boolean` rather than `boolean`, so the getter and setter carry object
     * values. The default is false.
     */
    private Boolean IsOK = false;
    public Boolean isOK() {
        return IsOK;
    }
    public void setIsOK(Boolean OK) {
        IsOK = OK;
    }


    /**
     * Unlike the other text fields this one has no initializer, so `getPath()` returns null until
     * `setPath` is called.
     */
    private String Path;
    public String getPath() {
        return Path;
    }
    public void setPath(String path) {
        Path = path;
    }


    /**
     * This flag starts false and is stored the same boxed way as `IsOK`.
     */
    private Boolean FreeVersion = false;
    public Boolean getFreeVersion() {return FreeVersion;}
    public void setFreeVersion(Boolean freeVersion) {FreeVersion = freeVersion;}
}
