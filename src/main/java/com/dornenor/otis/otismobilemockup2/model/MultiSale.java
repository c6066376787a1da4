/*
 * Plain public-field record with no behaviour, nested in TourSalePost as its MultiSale. Amounts
 * are doubles, SaleDate is kept as text and IsMobile as an int.
 */
package com.dornenor.otis.otismobilemockup2.model;

public class MultiSale {
        public int ID;
        public int HotelId;
        public int MarketId;
        public int CurrencyId;
        public int CouponId;
        public double CouponAmount;
        public double ManualDiscount;
        public double TotalAmount;
        public String SaleDate;
        public int PromotionId;
        public boolean IsOfficeSale;
        public double PaidAmount;
        public int GuideId;
        public String Note;
        public int IsMobile;
}
