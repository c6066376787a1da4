package com.dornenor.otis.otismobilemockup2.model;

/**
 * One payment of TourSalePost.Payments; nothing reads its members yet.
 */
public class Payment {
}
