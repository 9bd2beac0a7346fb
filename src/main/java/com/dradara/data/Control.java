/*
 * Describes one control: an id, type, title, position, size, lower and higher bounds and a unit,
 * all fixed by the constructor, plus a list of ranges that callers append to after construction.
 * toString prints the id, type, title and geometry, then each range on its own line; bounds and
 * unit are left out.
 */
package com.dradara.data;

import java.util.Vector;

  public class Control{
    private int id;
    private String type;
    private String title;
    private int posX, posY;
    private int width, height;
    private int lowerBound;
    private int higherBound;
    private String unit;
    /**
     * Raw Vector with no element type check; it only grows, through addRanges.
     */
    private Vector ranges;
    
    public Control(int id, String type, String title, int posX, int posY, int width, int height, int lowerBound, int higherBound, String unit){
      ranges = new Vector();
      this.id = id;
      this.type = type;
      this.title = title;
      this.posX = posX;
      this.posY = posY;
      this.width = width;
      this.height = height;
      this.lowerBound = lowerBound;
      this.higherBound = higherBound;
      this.unit = unit;
    }
    
    /**
     * Appends every element of the argument after the current ones, so repeated calls accumulate
     * and duplicates are kept; a null argument makes Vector.addAll throw NullPointerException.
     */
    public void addRanges (Vector aRanges){
      ranges.addAll(aRanges);
    }
    
    /**
     * Returns the internal vector itself, so changes made by the caller show up in this control.
     */
    public Vector getRanges(){
      return this.ranges;
    }
    
    public int getId(){
      return this.id;
    }
    
    public String getType(){
      return this.type;
    }
    
    public String getTitle(){
      return this.title;
    }
    
    public int getPosX(){
      return this.posX;
    }
    
    public int getPosY(){
      return this.posY;
    }
    
    public int getWidth(){
      return this.width;
    }
    
    public int getHeight(){
      return this.height;
    }
    
    public String getUnit(){
      return this.unit;
    }
    
    public int getLowerBound() {
      return this.lowerBound;
    }
    
    public int getHigherBound(){
      return this.higherBound;
    }
    
    public String toString(){
      // Each range is printed through its own toString, one per line after this header.
      String ret = "contol ID:"+ this.id +" type: " + this.type + " title: " + this.title + " posX: " + this.posX + " posY: " + this.posY + " width: " + this.width + " height: " + this.height;
      for(int i=0; i<this.ranges.size(); i++){
        ret= ret + "\n"+ranges.get(i);
      }
     return ret;
    }
  
  }
