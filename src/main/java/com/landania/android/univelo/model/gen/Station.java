/*
 * Serializable station entity that StationDao maps to the stations table. It holds identity,
 * location, slot counts and status, plus an in-memory active flag. Equality and hashing use only
 * the database id, and the map code reads either the available-bike count or the free-slot count
 * depending on the current mode.
 */
package com.landania.android.univelo.model.gen;

import com.landania.android.univelo.activity.MapActivity;

import java.io.Serializable;
import java.util.Date;

public class Station implements Serializable{

    private Long id;
    private Integer remoteId;
    private String name;
    private String address;
    private String city;
    private Double latitude;
    private Double longitude;
    private Integer total;
    private Integer free;
    private Integer available;
    private Date datetime;
    private Boolean open;
    private Boolean bonus;
    /**
     * Not among the constructor arguments or the StationDao properties, so it is never stored;
     * stations read from the database start active.
     */
    private boolean active = true;

    public Station() {
    }

    public Station(Long id, Integer remoteId, String name, String address, String city, Double latitude, Double longitude, Integer total, Integer free, Integer available, Date datetime, Boolean open, Boolean bonus) {
        this.id = id;
        this.remoteId = remoteId;
        this.name = name;
        this.address = address;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.total = total;
        this.free = free;
        this.available = available;
        this.datetime = datetime;
        this.open = open;
        this.bonus = bonus;
    }

    public Long getId() {
        return id;
    }

    /**
     * Unboxes the chosen Integer, so a null count throws NullPointerException here; any mode other
     * than AVAILABLE_BIKES, null included, returns free.
     */
    public int getCountForMode(final MapActivity.Mode mode) {
        return mode == MapActivity.Mode.AVAILABLE_BIKES ? available : free;
    }

    /**
     * Refreshes only the free and available counts from another instance and leaves the id, name,
     * position and every other field untouched.
     */
    public void copyAvailability(final Station station) {
        free = station.free;
        available = station.available;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getFree() {
        return free;
    }

    public Integer getAvailable() {
        return available;
    }

    public boolean getActive() {
        return active;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public Integer getTotal() {
        return total;
    }

    public Date getDatetime() {
        return datetime;
    }

    public Boolean getOpen() {
        return open;
    }

    public Boolean getBonus() {
        return bonus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setFree(Integer free) {
        this.free = free;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public void setBonus(Boolean bonus) {
        this.bonus = bonus;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Station station = (Station) o;
        // Two stations are equal when their ids match, whatever their other fields hold; the id
        // must be non-null before equals or hashCode is called, for example once an insert has
        // assigned it.
        if (!id.equals(station.id)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id alone, so stations can key hash maps by database
        // identity.
        return id.hashCode();
    }

}
