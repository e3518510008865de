/*
 * Holds the shared state for the current user in a lazily created single instance: the primary and
 * current devices, the list of subscriptions, and the subscription treated as the latest ongoing
 * one. The permission checks read only latestOngoingOverTrackSubscription, so they return false
 * until a caller sets it. The list and the devices are filled and cleared through setters and add
 * methods, and nothing here derives them.
 */
package com.talritec.globexplorer.Models.OverTrack;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Device;

import java.util.ArrayList;
import java.util.List;

public class OverTrackUser
{
    private Device primaryDevice;
    private List<OverTrackSubscription> overTrackSubscriptions;
    private OverTrackSubscription latestOngoingOverTrackSubscription;
    private Device currentDevice;

    private static OverTrackUser instance = null;

    private OverTrackUser() {}

    public static OverTrackUser getInstance()
    {
        if(instance == null)
        {
           instance = new OverTrackUser();
        }
        return instance;
    }

    public void unsetDevices()
    {
        this.primaryDevice = null;
        this.currentDevice = null;
    }


    public void unsetLatestOngoingOverTrackSubscription()
    {
        this.latestOngoingOverTrackSubscription = null;
    }

    //Returns true if a user can save a track based on track count and active subscription.
    public boolean canSaveTrack()
    {
        // Relies on the ongoing flag fixed when the subscription was built, not on the current
        // time.
        if(latestOngoingOverTrackSubscription == null ||
            !latestOngoingOverTrackSubscription.isOngoing())
        {
            return false;
        }
        // The formula must be non-null here, unlike in hasAlternativesEnabled. For example, with
        // max 5, four saved tracks give true and five give false.
        int max = latestOngoingOverTrackSubscription.getFormula().getTrackSaveCount();
        int dbCount = GlobeXplorerApplication.getTrackList().getCountTracksFromOverTrack();

        if(dbCount < max) return true;
        else return false;
    }


    public boolean hasAlternativesEnabled()
    {
        return (latestOngoingOverTrackSubscription != null &&
                latestOngoingOverTrackSubscription.isOngoing() &&
                latestOngoingOverTrackSubscription.getFormula() != null &&
                latestOngoingOverTrackSubscription.getFormula().isAlternativesEnabled());
    }


    /*
    Returns true if a user can use a particular OverTrack profile.
     */
    public boolean canUseProfileWithId(int id)
    {
        // Unlike canSaveTrack, this does not check isOngoing. It only requires a latest
        // subscription whose formula lists a profile with this id.
        if(latestOngoingOverTrackSubscription == null) return false;

        for(int i = 0; i < latestOngoingOverTrackSubscription.getFormula().getOverTrackProfiles().size(); i++)
        {
            OverTrackProfile op = latestOngoingOverTrackSubscription.getFormula().getOverTrackProfiles().get(i);
            if(op.getId() == id) return true;
        }
        return false;
    }


    //Adds a subscription to the local list of subscriptions bound to OverTrackUser
    public void addOverTrackSubscription(OverTrackSubscription s)
    {
        // The list is created on the first add, so getOverTrackSubscriptions returns null until
        // then unless a list was set.
        if(overTrackSubscriptions == null)
        {
            overTrackSubscriptions = new ArrayList<>();
        }
        overTrackSubscriptions.add(s);
    }


    public List<OverTrackSubscription> getOverTrackSubscriptions() { return overTrackSubscriptions; }
    public void setOverTrackSubscriptions(List<OverTrackSubscription> newList) { this.overTrackSubscriptions = newList; }

    public OverTrackSubscription getLatestOngoingOverTrackSubscription() { return latestOngoingOverTrackSubscription; }
    public void setLatestOngoingOverTrackSubscription(OverTrackSubscription s) { this.latestOngoingOverTrackSubscription = s; }

    //Returns a list of the user's subscriptions that are still valid
    public List<OverTrackSubscription> getOngoingSubscriptions()
    {
        // Returns null when there are no subscriptions, but an empty list when none is ongoing, so
        // callers must handle both.
        if(overTrackSubscriptions == null || overTrackSubscriptions.size() == 0) return  null;

        List<OverTrackSubscription> list = new ArrayList<>();
        for(int i = 0; i < overTrackSubscriptions.size(); i++)
        {
            if(overTrackSubscriptions.get(i).isOngoing())
            {
                list.add(overTrackSubscriptions.get(i));
            }
        }
        return  list;
    }

    public Device getPrimaryDevice() { return primaryDevice; }
    public void setPrimaryDevice(Device d) {this.primaryDevice = d; }

    public Device getCurrentDevice () { return currentDevice; }
    public void setCurrentDevice(Device d) {this.currentDevice = d; }




    public boolean isCurrentDevicePrimary()
    {
        // Both devices must be set. The Android ids are compared ignoring case, so "ABC" and "abc"
        // count as the same device.
        if(currentDevice != null &&
                primaryDevice != null &&
                currentDevice.getAndroidId()
                    .compareToIgnoreCase(primaryDevice.getAndroidId()) == 0)
        {
            return true;
        }
        return false;
    }

    public OverTrackSubscription getDemoSubscription()
    {
        if(overTrackSubscriptions == null) return null;

        for(int i = 0; i < overTrackSubscriptions.size(); i++)
        {
            OverTrackSubscription s = overTrackSubscriptions.get(i);
            // A price of 0 marks the demo. With several free subscriptions, the first one in list
            // order is returned, for example the most recently modified after sortByDate.
            if(s.getFormula().getPriceEuros() == 0)
            {
               return s;
            }
        }

        return null;
    }



}
