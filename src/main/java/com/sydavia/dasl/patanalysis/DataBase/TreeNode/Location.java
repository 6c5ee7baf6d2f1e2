/*
 * Holds the address, contact and supervisor details of a location as a tree node. Every text
 * field, including `path`, starts as an empty string.
 */
package com.sydavia.dasl.patanalysis.DataBase.TreeNode;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class Location extends TreeNode{
    public Location(){
        super();
        // Location nodes are tagged `NodeType.Object`. The assignment overwrites the `Unknown`
        // type that the base constructor sets.
        m_nodeType = DataBaseFields.NodeType.Object;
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

    private String Telefon = "";

    public String getTelefon() {
        return Telefon;
    }

    public void setTelefon(String telefon) {
        Telefon = telefon;
    }

    private String Email = "";

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    private String Supervisor = "";

    public String getSupervisor() {
        return Supervisor;
    }

    public void setSupervisor(String supervisor) {
        Supervisor = supervisor;
    }

    /**
     * This starts as an empty string, whereas `Client` starts its path as null, so callers may see
     * either value for an unset path.
     */
    private String path = "";
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
}
