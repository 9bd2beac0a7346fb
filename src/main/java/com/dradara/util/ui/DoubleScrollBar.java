package com.dradara.util.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * JScrollbar with double values
 * <p>
 */
public class DoubleScrollBar extends JPanel  {

        /**
         * The inner bar works in int positions 0..1000000. ratio maps the double range onto them.
         * For example, -328..400 spans 728 units, so ratio is about 1373.6 positions per unit.
         */
        private MyDoubleScrollBar myScrollBar;
        boolean isInverse;
        double minimum = 0;
        double maximum = 10;
        double unitIncrement = 1;
        double blockIncrement = 1;
        double visibleAmount = 1;
        double value = 0;
        double ratio = 1; // scroll bar units per value unit
        double minStep;
        // those values are used by the underlying JScrollBar
        int defaultUnitincrement = 1;
        int defaultBlockIncrement = 2;
        double minIncrement = 1; // minimum increment
        Vector listeners = new Vector();

        /**
         * setVisibleAmount resets unitIncrement to this fraction of the visible amount. For
         * example, a visible amount of 4 gives 0.4.
         */
        double defaultUnitInrementRatio = 0.1; //  default Increment ratio of VisibleAmount

        public static final int SCROLL_WITH_MINIMUM_INCREMENT = 1;
        public static final int SCROLL_ON_ALL_INTERVAL = 2;
        private int scrollMode = SCROLL_WITH_MINIMUM_INCREMENT;

        /**
         * Constructs a vertical new scrollbar.
         */
        public DoubleScrollBar() {
                this(1); // VERTICAL;
        }

        /**
         * Constructs a new scrollbar with the specified orientation.
         * @param orientation the orientation desired for the scrollbar
         */
        public DoubleScrollBar(int orientation) {
            this(orientation, false);
        }

        /**
         * Creates a vertical new inverse-scrollbar
         */
         public DoubleScrollBar(boolean isInverse){
            this(1, isInverse); // VERTICAL
         }

        /**
         * Creates a directional inverse-scrollbar
         */
         public DoubleScrollBar(int orientation, boolean isInverse){
            
            this.isInverse = isInverse;
            // The inner bar's range must be set before updateRatio, which divides its span by the
            // double span. setValue below depends on ratio.
            myScrollBar = new MyDoubleScrollBar(orientation);
            myScrollBar.setMinimum(0);
            myScrollBar.setMaximum(1000000);
            updateMinIncrement();
            updateMinStep();
            updateRatio();
            updateVisibleAmount();
            myScrollBar.setUnitIncrement(defaultUnitincrement);
            myScrollBar.setBlockIncrement(defaultBlockIncrement);
            setVisibleAmount(visibleAmount);
            setValue(value);

            this.setLayout(new BorderLayout());
            this.add(myScrollBar, BorderLayout.CENTER);

         }

        /**
         * Adds the specified adjustment listener to receive instances of AdjustmentEvent from this scrollbar.
         */
        public void addAdjustmentListener(IDoubleScrollBarAdjustmentListener listener) {
            if(listeners.contains(listener))return;
            listeners.add(listener);
        }
        public void removeAdjustmentListener(IDoubleScrollBarAdjustmentListener listener) {
            listeners .remove(listener);
        }

        /**
         * Gets block increment used when the user positions the scroll bar between its end values.
         */
        public double getBlockIncrement() {
            return blockIncrement;
        }

        /**
         * Gets the maximum value of the scroll bar.
         */
        public double getMaximum() {
            return maximum;
        }

        /**
         * Gets the minimum value of the scroll bar.
         */
        public double getMinimum() {
            return minimum;
        }

        /**
         * Determines the scroll bar's orientation.
         */
        public int getOrientation() {
                return myScrollBar.getOrientation();
        }

        /**
         * Gets unit increment used when the user clicks the scroll bar's arrow buttons to navigate the scroll bar.
         */
        public double getUnitIncrement(){
            return unitIncrement;
        }

        /**
         * Returns the scrollMode.
         * @return mode
         */
        public int getScrollMode() {
            return scrollMode;
        }

        /**
         * Returns the value of this scroll bar.
         */
        public double getValue() {
            return value;
        }

        /**
         * Gets the visible amount of the scroll bar.
         */
        public double getVisibleAmount() {
           return visibleAmount;
        }

        /**
         * Sets block increment used when the user positions the scroll bar between its end values.
         */
        public void setBlockIncrement(double blockIncrement) {
           // Non-positive increments are ignored.
           if(blockIncrement <= 0) return;
            this.blockIncrement = blockIncrement;
            updateMinIncrement();
            updateMinStep();
        }

        /**
         * Sets the maximum value of this scroll bar.
          */
        public void setMaximum(double maximum) {
            // If maximum equals minimum, ratio becomes infinite in double arithmetic.
            this.maximum = maximum;
            updateRatio();
            updateMinStep();
            updateVisibleAmount();
        }

        /**
         * Sets the minimum value of this scroll bar.
          */
        public void setMinimum(double minimum) {
            this.minimum = minimum;
            updateRatio();
            updateMinStep();
            updateVisibleAmount();
        }

        /**
         * Sets the minimum increment, see {@link #SCROLL_WITH_MINIMUM_INCREMENT}
         */
        public void setMinimumIncrement(double inc){
           // Accepted only if no larger than the unit, block and visible amounts. Changing any of
           // those recomputes minIncrement and discards this value.
           if (inc <= Math.min(this.unitIncrement, Math.min(blockIncrement, visibleAmount))) minIncrement = inc;
        }

        /**
        * Sets the orientation of this scroll bar.
         */
        public void setOrientation(int orientation){
            myScrollBar.setOrientation(orientation);
        }

        /**
         * Sets unit increment used when the user clicks the scroll bar's arrow buttons to navigate the scroll bar.
         */
        public void setUnitIncrement(double unitIncrement){
            if(unitIncrement <= 0) return;
            this.unitIncrement = unitIncrement;
            updateMinIncrement();
            updateMinStep();
        }

        /**
         * Sets the mode of scroll.
         * @param mode the scroll mode
         *  <p>SCROLL_WITH_MINIMUM_INCREMENT= 1
         *  <br>SCROLL_ON_ALL_INTERVAL       = 2
         */
        public void setScrollMode(int mode){
            // Any mode other than 1 becomes SCROLL_ON_ALL_INTERVAL. The value is set again so the
            // new mode's snapping applies.
            if(mode == SCROLL_WITH_MINIMUM_INCREMENT) scrollMode = SCROLL_WITH_MINIMUM_INCREMENT;
            else scrollMode = SCROLL_ON_ALL_INTERVAL;
            setValue(getValue());
        }

        /**
         * Sets the current value of this scroll bar.
         */
        public void setValue(double value) {
            if(value > Math.max(getMinimum() , getMaximum() - getVisibleAmount())) this.value = getMaximum() - getVisibleAmount();
            else if(value < getMinimum()) this.value = getMinimum();
            else {
                // Truncates toward zero to a multiple of minIncrement counted from zero, not from
                // minimum. For example, with 0.5, 3.7 becomes 3.5 and -3.7 becomes -3.5.
                if((scrollMode == SCROLL_WITH_MINIMUM_INCREMENT) && (minIncrement != 0))
                      value =  ((int)(value/minIncrement)) * minIncrement;
            }
            this.value = value;
            myScrollBar.setValue(value);
        }

        /**
         * Sets the visibleAmount
         */
        public void setVisibleAmount(double amount){
            // A visible amount larger than the whole range is ignored.
            if (amount > Math.abs(getMaximum()- getMinimum())) return;
            visibleAmount = amount;
            unitIncrement = visibleAmount * defaultUnitInrementRatio;
            // The bounded range model clamps the extent so that value plus extent stays within the
            // maximum. Moving to the minimum first lets the full thumb size apply. The old value
            // is restored afterwards if it still fits, otherwise it is clamped to maximum minus amount.
            double oldValue = getValue();
            setValue(getMinimum());
            // Thumb size in positions. For example, 4 units × 1373.6 ≈ 5495.
            myScrollBar.setVisibleAmount(Math.round((float)(amount * ratio)));
            updateMinIncrement();
            updateMinStep();
            if ((oldValue + amount) <= getMaximum())  setValue(oldValue);
            else setValue(getMaximum() - amount);
        }


        private void updateRatio(){
            ratio = (myScrollBar.getMaximum()- myScrollBar.getMinimum())/(getMaximum()- getMinimum());
        }

        private void updateMinStep(){
            minStep = (myScrollBar.getMaximum()- myScrollBar.getMinimum())/((getMaximum()- getMinimum())/minIncrement);
        }

        private void updateMinIncrement( ){
            // The smallest of the block, unit and visible amounts. For example, min(5, 0.4, 4) =
            // 0.4.
            minIncrement = Math.min(Math.min(getBlockIncrement(), getUnitIncrement()),getVisibleAmount());
        }

        private void updateVisibleAmount(){
            int visiblePixels = Math.round((float)(visibleAmount  * ratio));
            // True when the thumb grows. The extent is zeroed and the value moved to the minimum
            // so the new extent isn't clamped, then the value is restored.
            if((myScrollBar.getValue()+  visiblePixels - myScrollBar.getVisibleAmount()) > myScrollBar.getValue())
            {
                 myScrollBar.setVisibleAmount(0);
                 double old = getValue();
                 setValue(getMinimum());
                 myScrollBar.setVisibleAmount(visiblePixels);
                 setValue(old);
            }else {
                 myScrollBar.setVisibleAmount(visiblePixels);
                 setValue(getValue());
            }
        }

        private double positionToValue(int position){
            // In inverse mode position 0 is the top of the range. Otherwise, for example, position
            // 500000 on -328..400 gives -328 + 500000/1373.6 ≈ 36.
            if(isInverse) return getMinimum() + Math.abs((myScrollBar.getMaximum() - (position + visibleAmount*ratio))/ratio);
            else return getMinimum() + position/ratio;
        }

        private int valueToPosition(double value){
            // Mirror of positionToValue. In inverse mode, value = maximum - visibleAmount maps to
            // the inner minimum.
            if(isInverse) return myScrollBar.getMinimum() + (int)Math.abs((getMaximum() - (value + getVisibleAmount()))  *ratio);
            else return(int)Math.abs((getMinimum() - value) *ratio);
        }
        private void fireAdjustmentEvent(DoubleScrollBarAdjustmentEvent ev){
          if(ev == null) return;
          for(int i=0; i< listeners.size(); i++){
            ((IDoubleScrollBarAdjustmentListener)listeners.get(i)).adjustmentValueChanged(ev);
          }

        }



        // Inner class  ************************************************************************************************
        private class MyDoubleScrollBar extends JScrollBar{


            /**
             * Lies outside 0..1000000, so the first setValue(double) always sees a change and
             * fires.
             */
            int oldValue = -100;

            /**
             * Constructs a new scrollbar with the specified orientation.
             * @param orientation the orientation desired for the scrollbar
             */
            public MyDoubleScrollBar(int orientation){
               super(orientation);
            }

            public double checkValue(double value){
             if (value > DoubleScrollBar.this.getMaximum()- DoubleScrollBar.this.getVisibleAmount())return DoubleScrollBar.this.getMaximum() - DoubleScrollBar.this.getVisibleAmount();
             else if(value < DoubleScrollBar.this.getMinimum()) return DoubleScrollBar.this.getMinimum();
             else return value;
            }

            /**
             * Used by the outer setValue. It fires TRACK only when the int position actually
             * changes.
             */
            public void setValue(double v) {
                value =  checkValue(v);
                int intValue = valueToPosition(value);
                DoubleScrollBarAdjustmentEvent dsc = null;
                // 30 = track
                if(oldValue != intValue) dsc = new DoubleScrollBarAdjustmentEvent(30, value);
                oldValue = intValue;
                // super skips the int override below, so there is no step detection and no second
                // event.
                super.setValue(intValue);
                fireAdjustmentEvent(dsc);
            }

            @Override
            public void setValue(int intValue) {
              // Swing arrow and track clicks move the position by the int unit or block increment,
              // 1 or 2. Such moves are replaced by the double increments. Inverse mode flips the
              // sign. A drag of exactly 1 or 2 positions is handled the same way.
              int diff = isInverse ? oldValue - intValue : intValue - oldValue ;
              DoubleScrollBarAdjustmentEvent dsc = null;
              if(Math.abs(diff) == defaultUnitincrement){
                  // change with UNIT_INCREMENT (1) or UNIT_DECREMENT (2)
                  value += DoubleScrollBar.this.unitIncrement * (diff<0? -1 : 1);
                  value =  checkValue(value);
                  intValue = valueToPosition(value);
                  if(diff < 0) dsc = new DoubleScrollBarAdjustmentEvent(2, value);
                  else dsc = new DoubleScrollBarAdjustmentEvent(1, value);
              }else if(Math.abs(diff) == defaultBlockIncrement){
                 // change with BLOCK_INCREMENT (12) or BLOCK_DECREMENT (22)
                 value +=  DoubleScrollBar.this.blockIncrement * (diff<0? -1 : 1);
                 value =  checkValue(value);
                 intValue = valueToPosition(value);
                 if(diff < 0) dsc = new DoubleScrollBarAdjustmentEvent(22, value);
                 else dsc = new DoubleScrollBarAdjustmentEvent(12, value);
              }else{
                // change with TRACK (30)
                  double newValue = positionToValue(intValue);
                  // The drag distance is rounded to whole multiples of minIncrement. If it rounds
                  // to zero, the value snaps to the maximum or minimum once the pointer is past
                  // halfway toward that end.
                  if(scrollMode == SCROLL_WITH_MINIMUM_INCREMENT){
                      double inc = (Math.round((newValue - value)/minIncrement) * minIncrement);
                          if(inc != 0) value += inc;
                          else if(       (newValue <= DoubleScrollBar.this.getMaximum()) &&
                                         (newValue >= (value + (DoubleScrollBar.this.getMaximum()- value)/2))  ){
                              newValue = DoubleScrollBar.this.getMaximum();
                              value = newValue;
                          }else if(        (newValue >= DoubleScrollBar.this.getMinimum()) &&
                                         (newValue <= (value - (value - DoubleScrollBar.this.getMinimum())/2))
                                         ){
                              newValue = DoubleScrollBar.this.getMinimum();
                              value = newValue;
                          }
                  }else value = newValue;
                  value =  checkValue(value);
                  intValue = valueToPosition(value);
                  dsc = new DoubleScrollBarAdjustmentEvent(30, value);
              }
              // Records the corrected position so the next difference is measured from where the
              // thumb really is.
              oldValue = intValue;
              super.setValue(intValue);
              fireAdjustmentEvent(dsc);
            }
        }

        /**
         * Stand-alone demo. The listener is added after setValue(0), so that first value prints no
         * event.
         */
        public static void main(String[] args) {
            JFrame frame = new JFrame();
            final DoubleScrollBar sc = new DoubleScrollBar(true);
            sc.setOrientation(JScrollBar.VERTICAL);
            sc.setMinimum(-328);
            sc.setMaximum(400);
            sc.setVisibleAmount(4);
            sc.setUnitIncrement(2);
            sc.setBlockIncrement(5);
            sc.setScrollMode(SCROLL_ON_ALL_INTERVAL);
            sc.setValue(0);
            System.out.println("GETVALUE : " + sc.getValue());
            sc.addAdjustmentListener(new IDoubleScrollBarAdjustmentListener(){
                @Override
                public void adjustmentValueChanged(DoubleScrollBarAdjustmentEvent e) {
                    String type="";
                    switch (e.getAdjustmentType()){
                        case 1 : type="UNIT INCREMENT";break;
                        case 2 : type="UNIT DECREMENT";break;
                        case 12 : type= "BLOCK INCREMENT";break;
                        case 22 : type= "BLOCK DECREMENT";break;
                        case 30 : type= "TRACK"; break;
                    }
                    System.out.println("Value Changed. New Value : " + e.getValue() + "  Type  : " + type);
                }
            });

            frame.getContentPane().add(sc);
            frame.setSize(100,400);
            frame.setLocation(500,400);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            frame.setVisible(true);
            sc.setMinimum(-328);
            sc.setVisibleAmount(0);
            sc.setMaximum(65000);
        }
    }
