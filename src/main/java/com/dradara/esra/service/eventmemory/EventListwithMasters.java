/*
 * Builds one EventList per master board of a project and answers lookups across those lists.
 * Construction runs in a fixed order. First, empty slave and master event sections of BSW3GEN
 * boards are filled from the referenced configs. Then each board that has a config with an
 * application feature, and is not listed as an FMN slave, becomes a master with its own EventList.
 * All AbsoluteEvents created in one construction share a single MasterToSlaveHandler, which
 * resolves and caches the board behind a master-relative slave node number.
 */
package com.dradara.esra.service.eventmemory;

import com.dradara.data.BSWConfig;
import com.dradara.data.BSWConfigFeature;
import com.dradara.data.BSWGeneration;
import com.dradara.data.BackPlane;
import com.dradara.data.Board;
import com.dradara.data.BoardEventFeature;
import com.dradara.data.ConfigRefSection;
import com.dradara.data.DummyBoard;
import com.dradara.data.Event;
import com.dradara.data.FMNMasterFeature;
import com.dradara.data.HardwareSegment;
import com.dradara.data.Project;
import com.dradara.data.Section;
import com.dradara.data.XMLHandler.XMLAssistant;
import com.dradara.project.ProjectProperties;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EventListwithMasters {

    /**
     * A TreeMap without a comparator, so Board keys must be Comparable, and iteration follows the
     * board ordering.
     */
    private TreeMap<Board, EventList> allEvents = new TreeMap<>();

    public EventListwithMasters() {
        initMasterBoards(ProjectProperties.getProject());
    }

    public EventListwithMasters(Project project) {
        initMasterBoards(project);
    }

    /**
     * Returns the map's live values view, in master board order.
     */
    public Collection<EventList> getAllMasterLists() {
        return allEvents.values();
    }

    private void initMasterBoards(Project project) {
        EventListwithMasters.MasterToSlaveHandler slaveToMaster = new EventListwithMasters.MasterToSlaveHandler();
        // Runs before any AbsoluteEvent is built, so sections that were empty references already
        // hold their events when they are iterated below.
        fillEventsWithBSW3GenEventSections(project);
        for (HardwareSegment h : project.getHardwareSegments()) {
            for (Board board : h.getBoards()) {
                if (board.getBSWConfig() == null || board.getBSWConfig().getApplicationFeature() == null) {
                    continue;
                }
                // Boards listed as FMN slaves of another board get no list of their own.
                if (isSlave(board, h.getBoards())) {
                    continue;
                }
                BSWConfig bswConfig = board.getBSWConfig();
                EventList eventList = new EventList(board);
                allEvents.put(board, eventList);

                if (bswConfig.getGeneration() == BSWGeneration.BSW3GEN) {
                    if (bswConfig.getFMNSections() != null) {
                        for (Section s : bswConfig.getFMNSections()) {
                            // Events from a section that refers to a master's events are stored
                            // but do not register their board as a slave, so the slave set
                            // reflects only the other sections.
                            boolean b = true;
                            if (s instanceof ConfigRefSection
                                    && ((ConfigRefSection) s).getType() == ConfigRefSection.TYPE.MASTER_EVENT_SECTION) {
                                b = false;
                            }
                            for (Event e : s.getEvents()) {
                                AbsoluteEvent ev = new AbsoluteEvent(board, e, slaveToMaster, project);
                                eventList.addElement(ev, b);
                            }
                        }
                    }

                } else {
                    // Other generations take the events straight from the config, and each used
                    // event registers its board.
                    for (Event e : bswConfig.getEvents()) {
                        AbsoluteEvent ev = new AbsoluteEvent(board, e, slaveToMaster, project);
                        eventList.addElement(ev);

                    }
                }
            }
        }
    }
    
    

    /**
     * Keyed by master only, so passing a slave board gives null.
     */
    public EventList getEList(Board b) {
        return allEvents.get(b);
    }
    
    /**
     * Returns the master when both numbers equal its node number. Otherwise it returns a slave
     * with node number node under a master with node number masterNode. Lists are tried in map
     * order, the first hit wins, and the result is null if there is none. For example, find(5, 5)
     * gives the master with node 5, and find(5, 7) gives a slave with node 7 in that master's
     * list.
     */
    public Board find(int masterNode, int node) {
        for (EventList l : allEvents.values()) {
            if (l.getMaster().getNodeNumber() == masterNode && masterNode == node) {
                return l.getMaster();
            }
            for (Board b : l.getSlaveBoards()) {
                if (b.getNodeNumber() == node && l.getMaster().getNodeNumber() == masterNode) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Matches the master or any slave through getBoards, which builds a new set per list, and
     * returns the first list in map order that contains the board.
     */
    public EventList getEListBySlaveOrMaster(Board slaveOrMaster) {
        for (EventList l : allEvents.values()) {
            if (l.getBoards().contains(slaveOrMaster)) {
                return l;
            }
        }
        return null;
    }

    public int size() {
        return allEvents.size();
    }

    /**
     * Compares b's base node number with the base node numbers of the FMN slave configs listed by
     * every non-BSW3GEN board in the same segment. Boards without a config or of generation
     * BSW3GEN are not consulted. The caller has already checked that b has a config.
     */
    private static boolean isSlave(Board b, List<Board> boards) {
        int nodeNumber = b.getBSWConfig().getBaseNodeNumber();
        for (Board board : boards) {
            if (board.getBSWConfig() == null || board.getBSWConfig().getGeneration() == BSWGeneration.BSW3GEN) {
                continue;
            }
            FMNMasterFeature fmnFeat = board.getBSWConfig().getFeature(FMNMasterFeature.class);
            if (fmnFeat != null) {
                for (BSWConfig config : fmnFeat.getFMNSlaves()) {
                    if (config.getBaseNodeNumber() == nodeNumber) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both passes only touch ConfigRefSections that have no events yet, so sections already
     * holding events stay as they are. Every slave section in every segment is filled before any
     * master section. Configs are looked up by node number through XMLAssistant.
     */
    private void fillEventsWithBSW3GenEventSections(Project project) {
        for (HardwareSegment h : project.getHardwareSegments()) {
            h.getBoards().stream()
                    .filter(board -> board.getBSWConfig() != null && board.getBSWConfig().getGeneration() == BSWGeneration.BSW3GEN)
                    .filter(board -> board.getBSWConfig().getFMNSections() != null)
                    .forEach((board) -> {
                        for (Section s : board.getBSWConfig().getFMNSections()) {
                            if (s.getEvents().isEmpty() && s instanceof ConfigRefSection) {
                                ConfigRefSection crs = (ConfigRefSection) s;
                                if (crs.getType() == ConfigRefSection.TYPE.SLAVE_EVENT_SECTION) {
                                    BSWConfig slaveBSWConfig = XMLAssistant.getBSWConfigByNodeNumber(crs.getNodeNumber());
                                    // A slave section takes the events of the slave config's
                                    // BoardEventFeature.
                                    crs.setEvents(slaveBSWConfig.getFeature(BoardEventFeature.class).getEvents());
                                }
                            }
                        }
                    });
        }
        //do again, to connect master events 
        for (HardwareSegment h : project.getHardwareSegments()) {
            h.getBoards().stream()
                    .filter(board -> board.getBSWConfig() != null && board.getBSWConfig().getGeneration() == BSWGeneration.BSW3GEN)
                    .filter(board -> board.getBSWConfig().getFMNSections() != null)
                    .forEach((board) -> {
                        for (Section s : board.getBSWConfig().getFMNSections()) {
                            if (s.getEvents().isEmpty() && s instanceof ConfigRefSection) {
                                ConfigRefSection crs = (ConfigRefSection) s;
                                if (crs.getType() == ConfigRefSection.TYPE.MASTER_EVENT_SECTION) {
                                    BSWConfig masterBSWConfig = XMLAssistant.getBSWConfigByNodeNumber(crs.getNodeNumber());
                                    // A master section takes the master config's own event list.
                                    crs.setEvents(masterBSWConfig.getEvents());
                                }
                            }
                        }
                    });
        }
    }
    
    /**
     * Caches the board found for each pair of master board and absolute slave node number, so
     * repeated lookups for events of the same slave skip the search.
     */
    static class MasterToSlaveHandler {

        private HashMap<MBSN, Board> masterToSlave = new HashMap<>();

        /**
         * Map key pairing a master board with an absolute node number. Because equals and hashCode
         * use both fields, the master board's own equals and hashCode decide which masters share
         * cache entries.
         */
        class MBSN {

            public Board masterBoard;
            public int slaveNode;

            @Override
            public int hashCode() {
                int hash = 5;
                hash = 89 * hash + masterBoard.hashCode();
                hash = 89 * hash + this.slaveNode;
                return hash;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == null) {
                    return false;
                }
                if (getClass() != obj.getClass()) {
                    return false;
                }
                final MBSN other = (MBSN) obj;
                if (!this.masterBoard.equals(other.masterBoard)) {
                    return false;
                }
                if (this.slaveNode != other.slaveNode) {
                    return false;
                }
                return true;
            }
        }

        Board getBoardByMasterAndSlaveNodeNumber(Board masterBoard, BSWConfigFeature feat, Project project) {
            // Shifts the master's node number by the gap between the two base node numbers. For
            // example, a master at node 20 with base 16 and a slave config with base 18 gives node
            // 22.
            int absoluteNodeNumber = masterBoard.getNodeNumber()
                    + feat.getBSWConfig().getBaseNodeNumber() - masterBoard.getBSWConfig().getBaseNodeNumber();
            MBSN mbsn = new MBSN();
            mbsn.masterBoard = masterBoard;
            mbsn.slaveNode = absoluteNodeNumber;
            Board slave = masterToSlave.get(mbsn);
            if (slave == null) {
                // The master's own segment is searched first. Only when it has no board at that
                // number are the other segments tried, taking the first one that has a match.
                List<Board> boardsByNodeNumber = masterBoard.getHardwareSegment().getBoardsByNodeNumber(absoluteNodeNumber);
                if (boardsByNodeNumber == null) {
                    for (HardwareSegment h : project.getHardwareSegments()) {
                        for (Board board : h.getBoards()) {
                            // Asks each board for its own segment, so the first board whose
                            // segment has matching boards ends the search.
                            List<Board> brdsByNodeNr = board.getHardwareSegment().getBoardsByNodeNumber(absoluteNodeNumber);
                            if (brdsByNodeNr != null) {
                                boardsByNodeNumber = brdsByNodeNr;
                                break;
                            }
                        }
                        if (boardsByNodeNumber != null) {
                            break;
                        }
                    }
                }
                if (boardsByNodeNumber == null) {
                    // When no segment has a board at that number, a DummyBoard is built from the
                    // slave config's catalog info and given the computed node number.
                    slave = new DummyBoard(-1, feat.getBSWConfig().getCatalogInfo());
                    slave.setNodeNumber(absoluteNodeNumber);
                } else if (boardsByNodeNumber.size() > 1) {
                    // several boards share the node number: take the one closest to the master on the backplane
                    int differenceBetweenPositions = Integer.MAX_VALUE;
                    BackPlane backPlane = masterBoard.getHardwareSegment().getRack().getBackPlane();
                    int masterPosition = backPlane.getPosition(masterBoard);
                    for (Board board : boardsByNodeNumber) {
                        int position = backPlane.getPosition(board);
                        // The strict comparison keeps the earlier board on a tie. With the master
                        // at position 3 and candidates at 1 and 5, the one listed first wins.
                        if (Math.abs(position - masterPosition) < differenceBetweenPositions) {
                            differenceBetweenPositions = Math.abs(position - masterPosition);
                            slave = board;
                        }
                    }
                } else if (boardsByNodeNumber.size() == 1) {
                    slave = boardsByNodeNumber.get(0);
                }
                // The result is cached in every case, DummyBoard included, so later calls for the
                // same pair return the same object.
                masterToSlave.put(mbsn, slave);
            }
            return slave;
        }

    }
    
    /**
     * Union of every list's master and slaves, built new on each call.
     */
    public Set<Board> getAllBoards() {
        Set<Board> s = new HashSet<>();
        for (EventList l : allEvents.values()) {
            s.addAll(l.getBoards());
        }
        return s;
    }
    
    /**
     * Maps each master's node number to its boards, the master included. If two masters share a
     * node number, the one later in map order replaces the earlier.
     */
    public Map<Integer, Set<Board>> getMasterMap() {
        Map<Integer, Set<Board>> s = new HashMap<>();
        for (EventList l : allEvents.values()) {
            s.put(l.getMaster().getNodeNumber(),l.getBoards());
        }
        return s;
    }
}
