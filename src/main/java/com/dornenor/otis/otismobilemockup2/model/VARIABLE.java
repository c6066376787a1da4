/*
 * Holds one named string value with a delete flag and a java.sql.Date update time, which
 * VARIABLE_ORM maps to the VARIABLE table.
 */
package com.dornenor.otis.otismobilemockup2.model;

import java.sql.Date;

public class VARIABLE {
    private String _VARNAME;
    private String _VARVALUE;
    private int _LDELETEFLAG;
    private Date _LUPDATEDATE;


    public String get_VARNAME() {
        return _VARNAME;
    }

    public void set_VARNAME(String _VARNAME) {
        this._VARNAME = _VARNAME;
    }

    public String get_VARVALUE() {
        return _VARVALUE;
    }

    public void set_VARVALUE(String _VARVALUE) {
        this._VARVALUE = _VARVALUE;
    }

    public int get_LDELETEFLAG() {
        return _LDELETEFLAG;
    }

    public void set_LDELETEFLAG(int _LDELETEFLAG) {
        this._LDELETEFLAG = _LDELETEFLAG;
    }

    public Date get_LUPDATEDATE() {
        return _LUPDATEDATE;
    }

    public void set_LUPDATEDATE(Date _LUPDATEDATE) {
        this._LUPDATEDATE = _LUPDATEDATE;
    }

    /**
     * Leaves the flag at 0 and the date null, so a row inserted from this object stores no update
     * date.
     */
    public VARIABLE (String varname,String varvalue) {
        this._VARNAME = varname;
        this._VARVALUE = varvalue;
    }

    public VARIABLE () {
    }

}
