package com.dornenor.otis.otismobilemockup2.model;

/**
 * One pax-to-tour entry of TourSalePost.PaxTourLists; nothing reads its members yet.
 */
public class PaxTourList {
}
