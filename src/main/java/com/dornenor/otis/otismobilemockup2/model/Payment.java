package com.dornenor.otis.otismobilemockup2.model;

/**
 * One payment of TourSalePost.Payments; no job reads its members yet.
 */
public class Payment {
}
