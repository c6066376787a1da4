package com.dornenor.otis.otismobilemockup2.model;

/**
 * One tour of TourSalePost.TourList; nothing reads its members yet.
 */
public class Tour {
}
