/*
 * Holds address parts and coordinates that the geocoding tasks fill in.
 */
package com.soltetix;

public class MyAddress {
    String postalcode;
    String city;
    String jaras;
    String megye;
    String country;
    String street;
    String street_number;
    double lat;
    double lon;
}
