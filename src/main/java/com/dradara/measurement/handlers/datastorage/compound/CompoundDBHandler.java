/*
 * Combines several data base handlers behind the same interface. Lifecycle calls (create, update,
 * add, remove, clear, extend, flush) go to every handler in list order. ID and database results
 * are unions, and contains is true when any handler holds the channel. A query holds one query per
 * handler: bounds come from the first handler that has one, and iterators are merged by time stamp
 * through a one-record look-ahead per source.
 */
package com.dradara.measurement.handlers.datastorage.compound;

import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.ui.chart.Bound;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.IQueryFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;

/**
 * The data base handlers of a measurement as one: each call goes to every handler, and a query
 * merges the records of all handlers in the order of their time stamps.
 */
public class CompoundDBHandler implements IDataBaseHandler {

    /**
     * The caller's list itself, not a copy; its order decides the call order, the bound lookup and
     * ties in the merge.
     */
    private final List<IDataBaseHandler> handlers;

    public CompoundDBHandler(List<IDataBaseHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public IQueryFactory createQueryFactory(MeasurementContainer mc) {
        // The handlers' factories are made once here and reused for every query this factory
        // creates.
        final List<IQueryFactory> factories = new ArrayList<IQueryFactory>();
        for (IDataBaseHandler handler : handlers) {
            factories.add(handler.createQueryFactory(mc));
        }
        return new IQueryFactory() {
            @Override
            public IDataQuery createDataQuery(long from, long to, List<Integer> ids) {
                List<IDataQuery> queries = new ArrayList<IDataQuery>();
                for (IQueryFactory factory : factories) {
                    // Every handler gets the same time range and ID list.
                    queries.add(factory.createDataQuery(from, to, ids));
                }
                return new CompoundQuery(queries);
            }
        };
    }

    @Override
    public Set<Integer> getHandledIDs(MeasurementContainer mc) {
        Set<Integer> ids = new HashSet<Integer>();
        for (IDataBaseHandler handler : handlers) {
            // Union: an ID handled by two handlers appears only once.
            ids.addAll(handler.getHandledIDs(mc));
        }
        return ids;
    }

    @Override
    public Set<IMeasurementDB> create(MeasurementContainer mc, FileManager fm) {
        Set<IMeasurementDB> dbs = new HashSet<IMeasurementDB>();
        for (IDataBaseHandler handler : handlers) {
            Set<IMeasurementDB> created = handler.create(mc, fm);
            // A handler that returns null adds nothing instead of failing the whole create.
            if (created != null) {
                dbs.addAll(created);
            }
        }
        return dbs;
    }

    @Override
    public void update(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        for (IDataBaseHandler handler : handlers) {
            // Forwarding methods call the handlers in list order; an exception from one handler
            // skips the handlers after it.
            handler.update(mc, fm, ids);
        }
    }

    @Override
    public boolean contains(MeasurementContainer mc, FileManager fm, int measuredChannelID) {
        for (IDataBaseHandler handler : handlers) {
            // Stops at the first handler that holds the channel.
            if (handler.contains(mc, fm, measuredChannelID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void add(MeasurementContainer mc, FileManager fileManager, Set<Integer> selectedChId) {
        for (IDataBaseHandler handler : handlers) {
            handler.add(mc, fileManager, selectedChId);
        }
    }

    @Override
    public void remove(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        for (IDataBaseHandler handler : handlers) {
            handler.remove(mc, fm, ids);
        }
    }

    @Override
    public void clearData(MeasurementContainer mc, FileManager fm, int measuredChannelID) {
        for (IDataBaseHandler handler : handlers) {
            handler.clearData(mc, fm, measuredChannelID);
        }
    }

    @Override
    public void clear(MeasurementContainer mc, FileManager fm) {
        for (IDataBaseHandler handler : handlers) {
            handler.clear(mc, fm);
        }
    }

    @Override
    public void extend(MeasurementContainer mc, FileManager fm, ServiceData sd) {
        for (IDataBaseHandler handler : handlers) {
            handler.extend(mc, fm, sd);
        }
    }

    @Override
    public void flush(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        for (IDataBaseHandler handler : handlers) {
            handler.flush(mc, fm, ids);
        }
    }

    @Override
    public void flush(MeasurementContainer mc, FileManager fm) {
        for (IDataBaseHandler handler : handlers) {
            handler.flush(mc, fm);
        }
    }

    /**
     * The queries of the handlers as one: a bound is the first one a query has for the channel,
     * and the iterators give the records of all queries by time stamp.
     */
    private static class CompoundQuery implements IDataQuery {

        private final List<IDataQuery> queries;

        CompoundQuery(List<IDataQuery> queries) {
            this.queries = queries;
        }

        @Override
        public Bound getPrevBound(int id) {
            for (IDataQuery query : queries) {
                // Returns the first non-null bound in handler order; bounds from later queries are
                // not compared.
                Bound bound = query.getPrevBound(id);
                if (bound != null) {
                    return bound;
                }
            }
            return null;
        }

        @Override
        public Bound getPostBound(int id) {
            for (IDataQuery query : queries) {
                Bound bound = query.getPostBound(id);
                if (bound != null) {
                    return bound;
                }
            }
            return null;
        }

        @Override
        public Iterator<IDataProvider> createRandomIterator(int pixels) {
            // Each query gets the same pixel count.
            return merge(query -> query.createRandomIterator(pixels));
        }

        @Override
        public Iterator<IDataProvider> createIterator() {
            return merge(IDataQuery::createIterator);
        }

        @Override
        public Iterator<IDataProvider> createUnboundedIterator() {
            return merge(IDataQuery::createUnboundedIterator);
        }

        private Iterator<IDataProvider> merge(Function<IDataQuery, Iterator<IDataProvider>> create) {
            // iterators and heads are parallel lists: heads[i] is the record already taken from
            // iterators[i], or null once that source is done.
            final List<Iterator<IDataProvider>> iterators = new ArrayList<Iterator<IDataProvider>>();
            final List<IDataProvider> heads = new ArrayList<IDataProvider>();
            for (IDataQuery query : queries) {
                Iterator<IDataProvider> iterator = create.apply(query);
                iterators.add(iterator);
                // Every sub-iterator is created and advanced once here, when merge is called,
                // before next is ever asked.
                heads.add(iterator.hasNext() ? iterator.next() : null);
            }
            return new Iterator<IDataProvider>() {
                @Override
                public boolean hasNext() {
                    // Records remain while any source still has a head.
                    for (IDataProvider head : heads) {
                        if (head != null) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public IDataProvider next() {
                    int earliest = -1;
                    for (int i = 0; i < heads.size(); i++) {
                        // Strict < sends ties to the source listed first; e.g. heads at 5, 3 and 3
                        // choose index 1.
                        if (heads.get(i) != null && (earliest < 0 || heads.get(i).getTimeStamp() < heads.get(earliest).getTimeStamp())) {
                            earliest = i;
                        }
                    }
                    if (earliest < 0) {
                        // Only reached when all heads are null.
                        throw new NoSuchElementException();
                    }
                    IDataProvider next = heads.get(earliest);
                    // Refills the used slot from its own source, so each source is read in its own
                    // order; the merged order follows time only if every source is itself sorted.
                    heads.set(earliest, iterators.get(earliest).hasNext() ? iterators.get(earliest).next() : null);
                    return next;
                }
            };
        }
    }
}
