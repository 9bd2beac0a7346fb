/*
 * Draws a rack as one horizontal row of board pictures scaled to fit the panel. showRack builds
 * the picture list in slot order: a left border, a picture per shown board with empty-slot
 * pictures filling gaps and the tail up to the rack size, then a right border, summing native
 * widths into totalWidth. paintComponent scales every picture by one shared ratio, draws them left
 * to right, records where each landed and frames the selected one. Mouse motion asks the pictures
 * for a tooltip at the pointer.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.data.BackPlane;
import com.dradara.data.Board;
import com.dradara.data.HardwareSegment;
import com.dradara.data.Rack;
import com.dradara.util.KBResourceBundle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GraphicalRackPanel extends JPanel {
    
    /**
     * Used both as the position of the two border pictures and as the rackSize value for an
     * unknown rack type.
     */
    public static final int END_MARKER_POSITION = -1;
    public static final int LARGE_RACK_SIZE = 84;
    public static final int SMALL_RACK_SIZE = 42;
    /**
     * Differs from END_MARKER_POSITION, so a border picture never matches and is never
     * highlighted.
     */
    public static final int NOT_SELECTED = -100;
    
    public static final int BOARD_FRAME_WIDTH = 6;
    
    private Vector<BoardPicture>graphicalBoards;
    private int rackSize = LARGE_RACK_SIZE;
    /**
     * Sum of the unscaled picture widths; the horizontal scale ratio divides the usable width by
     * it.
     */
    private double totalWidth;
    /**
     * Taken from the left border picture only; the vertical ratio assumes every picture has this
     * height.
     */
    private double boardHeight;
    private double rackWidth;
    private int selectedPosition = NOT_SELECTED;
    
    /**
     * Constructor
     */
    public GraphicalRackPanel() {
        initComponents();
        init();
    }

    private void init()
    {
        addMouseMotionListener(new MouseMotionListener() {

            public void mouseMoved(MouseEvent e) {
                // Before the first showRack or clear the list is null and the tooltip is left
                // unchanged.
                if (graphicalBoards != null)
                {
                    String text = null;
                    for(BoardPicture board : graphicalBoards)
                    {
                        text = board.getTooltipAt(e.getX(), e.getY());
                        if (text != null)
                        {
                            break;
                        }
                    }
                    // The first picture that returns text wins; when none does, null removes the
                    // tooltip.
                    setToolTipText(text);
                }
            }

            public void mouseDragged(MouseEvent e) {
            }
        });
    }

    /**
     * Removes everything
     */
    public void clear()
    {
        this.graphicalBoards = new Vector<BoardPicture>();
        JLabel lbl = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Graphical_rack_view_can_not_be_displayed"));    
        this.add(lbl);
        updateUI();
    }

    /**
     * Sets the hardware segment to show
     * 
     * @param hwSegment
     * @param selectedBoard 
     * @throws IOException 
     */
    public void showRack(HardwareSegment hwSegment, Board selectedBoard) throws IOException {
        this.graphicalBoards = new Vector<BoardPicture>();
        Rack rack = hwSegment.getRack();
        // Only these two rack types are drawn; HS02A gets 84 slots and HS01A gets 42.
        if (rack.getCatalogInfo().getName().equals("HS02A"))
        {
            rackSize = LARGE_RACK_SIZE;
        }
        else if (rack.getCatalogInfo().getName().equals("HS01A"))
        {
            rackSize = SMALL_RACK_SIZE;
        }
        else
        {
            // The list stays empty, so paintComponent shows the cannot-be-displayed text.
            rackSize = END_MARKER_POSITION;
            return;
        }
        // Slots are counted from 1; prevPos is the first slot not yet covered by a picture.
        int prevPos = 1;
        BackPlane backPlane = rack.getBackPlane();
        SortedSet <Integer>pos = new TreeSet <Integer>(rack.getBackPlane().getPositions());
        // Only the smallest position is checked and removed if negative; an empty position set
        // makes first() throw NoSuchElementException.
        Integer obj = pos.first();
        if (obj < 0)
        {
            pos.remove(obj);
        }
        //Add board for rack border at beginning
        BoardPicture first = new BoardPicture("rack_first", "n.a.", END_MARKER_POSITION, END_MARKER_POSITION);
        this.totalWidth = first.getImage().getWidth();
        this.boardHeight = first.getImage().getHeight();
        this.graphicalBoards.add(first);
        for (Iterator iterator = pos.iterator(); iterator.hasNext();) {
            int curPos = ((Integer) iterator.next()).intValue();
            Board board = backPlane.getBoardAtPosition(curPos, false);
            // Empty pictures are added until the gap is covered; each advances prevPos by its own
            // width factor.
            while (prevPos < curPos)
            {
                BoardPicture empty = new BoardPicture("empty_board", "n.a.", prevPos, -1);
                prevPos += empty.getWidthFactor();
                graphicalBoards.add(empty);
                totalWidth += empty.getImage().getWidth();
            }
            
            // MMI and MMI-RTC boards get no picture and do not advance prevPos, so the next gap
            // fill or tail fill covers their slots.
            if (!board.getCatalogInfo().getOrigName().equals("MMI") && !board.getCatalogInfo().getOrigName().equals("MMI-RTC")) {
                BoardPicture newBoard = new BoardPicture(board.getCatalogInfo().getOrigName(), board.getCatalogInfo().getDescription(), curPos, board.getNodeNumber());
                graphicalBoards.add(newBoard);
                totalWidth += newBoard.getImage().getWidth();
                prevPos += newBoard.getWidthFactor();
            }
        }
        //Add board for rack border at end
        while (prevPos < getRackSize())
        {
            BoardPicture empty = new BoardPicture("empty_board", "n.a.", prevPos, -1);
            prevPos += empty.getWidthFactor();
            graphicalBoards.add(empty);
            totalWidth += empty.getImage().getWidth();
        }
        BoardPicture last = new BoardPicture("rack_last", "n.a.", END_MARKER_POSITION, END_MARKER_POSITION);
        graphicalBoards.add(last);
        totalWidth += last.getImage().getWidth();
        
        if (selectedBoard != null)
        {
            // The highlight is set only when some picture sits at the selected board's position.
            // Skipped boards and position gaps never match, and then nothing is highlighted.
            int selectedPos = selectedBoard.getHardwareSegment().getRack().getBackPlane().getPosition(selectedBoard);
            selectedPosition = NOT_SELECTED;
            for (Iterator iterator = graphicalBoards.iterator(); iterator.hasNext();) {
                BoardPicture gBoard = (BoardPicture) iterator.next();
                if (selectedPos == gBoard.getPosition())
                {
                    selectedPosition = selectedPos;
                    break;
                }
            }
        }
        else
        {
            selectedPosition = NOT_SELECTED;
        }
        // Refreshes the panel so it is repainted with the new picture list.
        updateUI();
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2D = (Graphics2D)g;
        BufferedImage newImage = null;
        
        g.setColor(Color.WHITE);
        g2D.fillRect(0, 0, this.getWidth(), this.getHeight());
        final int FRAME_X = 20;
        final int FRAME_Y = 20;
        if (graphicalBoards == null || graphicalBoards.isEmpty()) {
            g2D.drawString(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Graphical_rack_view_can_not_be_displayed"), FRAME_X, FRAME_Y);
        }
        else
        {
            boolean displayable = true;
            double xx = 0;
            double yy = 0;
            double ratioX = (this.getWidth() - FRAME_X) / this.totalWidth;
            double ratioY = (this.getHeight() - 2 * FRAME_Y) / this.boardHeight;
            // The smaller ratio keeps the whole row inside the panel without distortion; for a
            // 420x440 panel, totalWidth 800 and boardHeight 600, ratioX is 0.5 and ratioY about
            // 0.67, so 0.5 is used and a 40x600 picture becomes 20x300.
            double ratio = (ratioX < ratioY) ? ratioX : ratioY;
             for (Iterator iterator = graphicalBoards.iterator(); iterator.hasNext();) {
                BoardPicture board = (BoardPicture) iterator.next();
                Dimension dim = scaleDimension(board.getImage().getWidth(), board.getImage().getHeight(), ratio);
                // Sizes are all computed before anything is drawn, so one picture that scales to
                // zero leaves the whole row undrawn.
                if ((dim.getWidth() > 0) && (dim.getHeight() > 0)) {
                    board.setNormSize(dim);
                }
                else
                {
                    displayable = false;
                    break;
                }
            }
            if (displayable)
            {
                xx = FRAME_X;
                yy = FRAME_Y;
                for (Iterator iterator = graphicalBoards.iterator(); iterator.hasNext();) {
                    BoardPicture board = (BoardPicture) iterator.next();
                    newImage = board.createScaledImage(
                             (int) board.getNormSize().getWidth(),
                             (int) board.getNormSize().getHeight());
                    // Border pictures at -1 never equal selectedPosition, since NOT_SELECTED is
                    // -100.
                    if (board.getPosition() == selectedPosition)
                    {
                        g2D.setColor(Color.LIGHT_GRAY);
                        g2D.drawRect((int) xx, (int) yy, newImage.getWidth(), newImage.getHeight());
                        g2D.fillRect((int) xx, (int) yy, newImage.getWidth(), newImage.getHeight());
                        g2D.setColor(Color.BLACK);
                        // The stroke set here stays on the Graphics2D for any later drawing in
                        // this call.
                        g2D.setStroke(new BasicStroke(BOARD_FRAME_WIDTH));
                        g2D.drawRect((int)xx, (int)yy, newImage.getWidth() - BOARD_FRAME_WIDTH, newImage.getHeight() - BOARD_FRAME_WIDTH);
                        // The image is shifted up and left by the frame width so it sits inside
                        // the thick frame.
                        g2D.drawImage(newImage, ((int) xx) - BOARD_FRAME_WIDTH, ((int) yy) - BOARD_FRAME_WIDTH, this);
                    }
                    else
                    {
                        g2D.drawImage(newImage, (int) xx, (int) yy, this);
                    }
                    // Stored screen coordinates let later calls relate mouse coordinates to this
                    // picture.
                    board.setPositionX(xx);
                    board.setPositionY(yy);
                    xx += board.getNormSize().getWidth();
                }
                // The final x includes the 20-pixel left margin plus all scaled widths.
                rackWidth = xx;
            }
        }
    }
  
    private Dimension scaleDimension (double width, double height, double ratio)
    {
        // Casting truncates, so a ratio below 1/width gives 0 and makes the row undisplayable.
        return new Dimension((int) (ratio * width), (int) (ratio * height));
    }

    /** This method is called from within the constructor.
     */
    private void initComponents () {
    }
    
    public int getRackSize() {
        return rackSize;
    }
    
    public double getRackWidth()
    {
        return rackWidth;
    }

}
