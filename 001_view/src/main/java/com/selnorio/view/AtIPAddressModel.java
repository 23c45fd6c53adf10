/*
 * Holds the four text segments of an address, each an integer from 0 to 255 or, through setSegment
 * only, empty, and renders them joined by the localized separator. setSegment stores a value
 * silently, and the view uses it for typed input. modifySegment and setIPAddress store and then
 * notify registered AtIPAddressChangeListeners with the old and new values, which is how outside
 * changes reach the view. Strings are split with StringTokenizer and must yield exactly four
 * tokens.
 */
package com.selnorio.view;

import com.selnorio.event.AtIPAddressChangedEvent;
import com.selnorio.interfaces.AtIPAddressChangeListener;
import com.selnorio.resource.AtConstants;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class AtIPAddressModel implements Serializable {
/**
  * Constants
  */

 public static String fieldSeparator = AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator");

 public static final int SEGMENT1 = 0;
 public static final int SEGMENT2 = 1;
 public static final int SEGMENT3 = 2;
 public static final int SEGMENT4 = 3;

 protected Vector listeners = new Vector();

 /**
  * Indexed by the SEGMENT constants, 0 to 3.
  */
 protected String[] segments = new String[4];

 /**
  * Since Strings are immutable, define zero and use it for all
  * default objects.
  */
 private static String zeroSegment = AtConstants.ZERO;

 public AtIPAddressModel() {
  // Builds the default by joining four ZERO constants with the separator and parsing the result,
  // so it passes the same validation as any string.
  this(zeroSegment+fieldSeparator+zeroSegment+fieldSeparator+zeroSegment+fieldSeparator+zeroSegment);
 }

 	public AtIPAddressModel(String segment1,
 			       String segment2,
 			       String segment3,
 			       String segment4) {

    setSegment(SEGMENT1, segment1);
    setSegment(SEGMENT2, segment2);
    setSegment(SEGMENT3, segment3);
    setSegment(SEGMENT4, segment4);
 	}

	public AtIPAddressModel(String ipAddress) {

    // StringTokenizer treats each character of the separator as a delimiter and returns no empty
    // tokens, so runs of separators count as one. A string with only three segments throws, and a
    // trailing separator adds no token.
    StringTokenizer tok = new StringTokenizer(ipAddress, fieldSeparator);

    if( tok.countTokens() != 4 )
   throw new IllegalArgumentException("Incorrect segments in: "+ipAddress);

    String segment1 = tok.nextToken();
    String segment2 = tok.nextToken();
    String segment3 = tok.nextToken();
    String segment4 = tok.nextToken();

    setSegment(SEGMENT1, segment1);
    setSegment(SEGMENT2, segment2);
    setSegment(SEGMENT3, segment3);
    setSegment(SEGMENT4, segment4);
 }

 public boolean addIPAddressChangeListener(AtIPAddressChangeListener listener){
  // Returns true only when the listener is newly added; duplicates are refused.
  if(listeners.contains(listener)) return false;

  return listeners.add(listener);
 }

 public boolean removeIPAddressChangeListener(AtIPAddressChangeListener listener){
  if(listeners.contains(listener)) return listeners.remove(listener);

  return false;
 }

 private void notifyChangeListeners(int index, String oldValue, String newValue){
  // One event object is shared by every listener, and listeners are called in registration order.
  AtIPAddressChangedEvent event = new AtIPAddressChangedEvent(oldValue, newValue, index);

  for(int i=0; i<listeners.size(); i++){
   ((AtIPAddressChangeListener)listeners.elementAt(i)).contentChanged(event);
  }
 }

 public static AtIPAddressModel getIPAddressFromString(String ipAddress){
  // Returns null instead of throwing for any bad input, such as the wrong number of segments or an
  // out-of-range value.
  AtIPAddressModel result = null;

  try{
   result = new AtIPAddressModel(ipAddress);
   }
  catch(Exception e){
  }

  return result;
 }

 public String getFieldSeparator(){
  return fieldSeparator;
 }

 private int parseSegment(String segment){
  /*
  * Let the caller handle the case where the parsing fails.
  */
  return Integer.parseInt(segment);
 }

 public String getAtString(){
  StringBuffer buffer = new StringBuffer();

  buffer.append(getSegment(SEGMENT1));
  buffer.append(getFieldSeparator());
  buffer.append(getSegment(SEGMENT2));
  buffer.append(getFieldSeparator());
  buffer.append(getSegment(SEGMENT3));
  buffer.append(getFieldSeparator());
  buffer.append(getSegment(SEGMENT4));

  return buffer.substring(0);
 }

 public void setSegment(int component, String segment) {

  // An empty string is allowed so that a cleared field can be stored. Anything else must pass
  // isSegmentValid, or a RuntimeException names the value and the index. No listener is notified.
  if(!segment.equals("") && !isSegmentValid(segment))
    throw new RuntimeException(getClass().getName()+
   		     " invalid segment: "+segment+
    		     " at index: "+component);

  segments[component] = segment;

  if(AtDebug.debug) AtDebug.debug("model.setSegment()...field Value: "+getAtString());
 }

 public String getSegment(int component) {
  if(component > SEGMENT4)
   throw new IllegalArgumentException("IP address has > 4 segments");

  return segments[component];
 }

 public boolean modifySegment(int component, String newValue){
  // Unlike setSegment, this refuses empty text. On success, listeners receive the old and new
  // values even when they are equal.
  if(!isSegmentValid(newValue)) return false;

  String oldValue = segments[component];

  segments[component] = newValue;

  //Notify the IP change listeners
  notifyChangeListeners(component, oldValue, newValue);

  return true;
 }

 /**
  * Sets the address, parsed as the String constructor does, segment by
  * segment, so that the change listeners show the new value.
  */
 public void setIPAddress(String ipAddress){
  // Parsing into a separate model first means a malformed string throws before any segment here
  // changes.
  AtIPAddressModel parsed = new AtIPAddressModel(ipAddress);

  for(int i=0; i<segments.length; i++){
   modifySegment(i, parsed.getSegment(i));
  }
 }

 public boolean isSegmentsValid(){
  for(int i=0; i<segments.length; i++){
   if(isSegmentValid(segments[i]) == false) return false;
  }

  return true;
 }

 public boolean isSegmentValid(String seg){
  // A segment is valid when Integer.parseInt succeeds and the value lies in 0..255. For example,
  // "255" passes, while "256", "-1", "" and null all fail.
  int val = -1;

  try{
    val = parseSegment(seg);
  }
  catch(Exception e){
   return false;
  }

  if(val > 255 || val < 0 ) return false;

  return true;
 }


 public String toString(){
  return getAtString();
 }

}
