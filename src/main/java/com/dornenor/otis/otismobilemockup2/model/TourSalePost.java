/*
 * Public-field bundle that groups tour, payment, pax-tour and pax lists with one MultiSale;
 * IsOffline and AllowDuplicatePax are held as strings.
 */
package com.dornenor.otis.otismobilemockup2.model;

import java.util.ArrayList;

public class TourSalePost {
    public ArrayList<Tour> TourList;
    public MultiSale MultiSale;
    public ArrayList<Payment> Payments;
    public ArrayList<PaxTourList> PaxTourLists;
    public ArrayList<com.dornenor.otis.otismobilemockup2.infrastructure.WebServices.OprShopPaxEditDTO> Paxes;
    public String IsOffline;
    public String AllowDuplicatePax;
}
