package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
public class PrintFileDetails {
}
