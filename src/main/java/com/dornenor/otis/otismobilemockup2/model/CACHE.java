/*
 * Holds one cached web call: its URL, method, request text and response text, plus a numeric ID,
 * an integer delete flag and a last-update time. CACHE_ORM reads and writes these fields to a
 * table of the same name, and matches cached entries on URL, method and request.
 */
package com.dornenor.otis.otismobilemockup2.model;

import java.util.Calendar;
import java.util.Date;

public class CACHE {
    private long _ID;
    private String _URL;
    private String _METHOD;
    private String _REQUEST;
    private String _RESPONSE;
    private int _LDELETEFLAG;
    /**
     * The two data constructors set this to the current time. The no-argument constructor, used
     * when loading rows, leaves it null until a setter runs.
     */
    private Date _LUPDATEDATE;

    public Date get_LUPDATEDATE() {
        return _LUPDATEDATE;
    }

    public void set_LUPDATEDATE(Date _LUPDATEDATE) {
        this._LUPDATEDATE = _LUPDATEDATE;
    }

    public long get_ID() {
        return _ID;
    }

    public String get_URL() {
        return _URL;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public void set_URL(String _URL) {
        this._URL = _URL;
    }

    public int get_LDELETEFLAG() {
        return _LDELETEFLAG;
    }

    public void set_LDELETEFLAG(int _LDELETEFLAG) {
        this._LDELETEFLAG = _LDELETEFLAG;
    }


    public CACHE() {
    }

    public CACHE(String _URL, String _METHOD, String _REQUEST, String _RESPONSE) {
        this._URL = _URL;
        this._METHOD = _METHOD;
        this._REQUEST = _REQUEST;
        this._RESPONSE = _RESPONSE;
        this._LUPDATEDATE = Calendar.getInstance().getTime();
    }

    /**
     * Works like the four-argument constructor but also sets the ID; the int argument widens to
     * the long field.
     */
    public CACHE(int _ID, String _URL, String _METHOD, String _REQUEST, String _RESPONSE) {
        this._ID = _ID;
        this._URL = _URL;
        this._METHOD = _METHOD;
        this._REQUEST = _REQUEST;
        this._RESPONSE = _RESPONSE;
        this._LUPDATEDATE = Calendar.getInstance().getTime();
    }

    public String get_METHOD() {
        return _METHOD;
    }

    public void set_METHOD(String _METHOD) {
        this._METHOD = _METHOD;
    }

    public String get_REQUEST() {
        return _REQUEST;
    }

    public void set_REQUEST(String _REQUEST) {
        this._REQUEST = _REQUEST;
    }

    public String get_RESPONSE() {
        return _RESPONSE;
    }

    public void set_RESPONSE(String _RESPONSE) {
        this._RESPONSE = _RESPONSE;
    }
}
