/*
 * Converts a stored Location into a home Venue with an Address, and converts a home Venue into the
 * guide package's Venue through its Builder.
 */
package com.sydato.persistence.home;

import com.sydato.persistence.guideset.guide.Location;

public class VenueFactory {

    public static Venue fromLocation(Location location) {
        Venue venue = new Venue();
        venue.setLatitude(location.latitude);
        venue.setLongitude(location.longitude);

        Address address = new Address();
        // Coordinates are also copied into the address as strings, so latitude 52.5 becomes
        // "52.5".
        address.setLatitude(Double.toString(location.latitude));
        address.setLongitude(Double.toString(location.longitude));
        address.setStreet(location.street);
        address.setCity(location.city);
        address.setState(location.state);

        venue.setAddress(address);

        return venue;
    }

    public static com.sydato.persistence.guide.Venue toUtilVenue(
            Venue venue
    ) {
        // Without an address no street, city or state is available, so null is returned even when
        // coordinates exist.
        if ((venue == null) || (venue.getAddress() == null)) {
            return null;
        }

        Address address = venue.getAddress();

        // fromLocation sets neither the venue name nor the zipcode, so a venue built there passes
        // those to the Builder unset.
        com.sydato.persistence.guide.Venue.Builder builder =
                new com.sydato.persistence.guide.Venue.Builder(
                        address.getStreet(),
                        address.getCity(),
                        address.getState(),
                        venue.getName(),
                        address.getZipcode()
                );

        builder.coordinates(
                venue.getLatitude(),
                venue.getLongitude()
        );

        return builder.build();
    }

}
