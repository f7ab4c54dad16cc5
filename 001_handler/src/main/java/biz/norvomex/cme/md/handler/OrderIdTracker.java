/*
 * Matches the order id entries of a message's 37705 group against per-entry order counts read from
 * tag 346, raising order id events for order entries and skipping ids that belong to trades.
 * readOrderIds and processMessage share two counters: pendingCount, the group instances not yet
 * assigned, and totalOrderIds, the offset of the next one. A count with no ids available is queued
 * as a range and served by later processMessage calls. finish warns when queued ranges or ids are
 * left unmatched, then clears all state.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.OrderIdEventArgs;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.FieldSet;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.refTypes.RefInt;

import java.util.ArrayList;

final class OrderIdTracker
{
    private MarketDataBookHandler owner;
    /**
     * Entries whose ids had no group instance yet; rangeIndex points to the first one not fully
     * served.
     */
    private ArrayList<OrderIdRange> ranges;
    private Group orderIdGroup;
    private int totalOrderIds;
    private int pendingCount;
    private int rangeIndex;

    private RefInt numberRef = new RefInt();

    /**
     * New object initialization. 
     */
    OrderIdTracker(MarketDataBookHandler owner)
    {
        this.owner = owner;
        ranges = new ArrayList<OrderIdRange>(100);
    }

    /**
     * Reset internal counters.
     */
    final void reset()
    {
        ranges.clear();
        totalOrderIds = 0;
        pendingCount = 0;
        rangeIndex = 0;
        orderIdGroup = null;
    }

    /**
     * Register new trades or order.
     */
    final void readOrderIds(int numberSet, FieldSet fieldSet, boolean isTrades)
    {
        if(fieldSet.tryGet(346, numberRef) && numberRef.value > 0)
        {
            // Example: with pendingCount 3 and a count of 5, a range of 2 is queued and the 3
            // available ids are served now, leaving pendingCount at 0.
            if(numberRef.value > pendingCount)
            {
                ranges.add(new OrderIdRange(numberSet, numberRef.value - pendingCount, isTrades));
                numberRef.value = pendingCount;
            }
            // Trade entries still consume ids through the counters below but raise no event.
            if(!isTrades && numberRef.value > 0 && orderIdGroup != null)
                owner.fireOrderIds(new OrderIdEventArgs(numberSet, orderIdGroup, totalOrderIds, numberRef.value));

            totalOrderIds += numberRef.value;
            pendingCount -= numberRef.value;
        }
    }

    /**
     * Distributes the order ids of the message among the registered orders or trades and raises
     * order id events for the orders.
     */
    final void processMessage(Message sbeMessage)
    {
        try
        {
            totalOrderIds = 0;
            pendingCount = 0;

            if(!sbeMessage.contains(37705))
                return;

            orderIdGroup = sbeMessage.getGroup(37705);
            pendingCount = orderIdGroup.getNumberOfInstances();

            // Serves queued ranges in order, each taking as many ids as remain; a range served
            // only in part stays current with its reduced count for the next message.
            while(rangeIndex != ranges.size() && pendingCount > 0)
            {
                OrderIdRange range = ranges.get(rangeIndex);

                int count = range.count < pendingCount ? range.count : pendingCount;

                if(!range.isTrade)
                    owner.fireOrderIds(new OrderIdEventArgs(range.startId, orderIdGroup, totalOrderIds, count));

                totalOrderIds += count;
                pendingCount -= count;
                range.count -= count;

                if(range.count == 0)
                    ++rangeIndex;
            }

        } catch (FieldNotFoundException e)
        {
        }
    }

    final void finish()
    {
        // A queued range left over or ids not assigned to any entry mean the counts and the group
        // disagreed.
        if(rangeIndex != ranges.size() || pendingCount > 0)
            owner.fireWarning("Some order ids or trades were missed.");

        this.reset();
    }

    /*
    * Simple class represents the range of order or trade refs.
    */
    final class OrderIdRange
    {
        int startId;
        int count;
        boolean isTrade;

        OrderIdRange(int startId, int count, boolean isTrade)
        {
            this.startId = startId;
            this.count = count;
            this.isTrade = isTrade;
        }
    }
}
