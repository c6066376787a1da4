package com.dornenor.otis.otismobilemockup2.infrastructure;

/**
 * Types exchanged with the tour operator's web service.
 */
public class WebServices {

    /** A pax entered by hand for a sale. */
    public static class OprShopPaxEditDTO {
        public String Name;
    }
}
