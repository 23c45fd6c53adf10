/*
 * Shows an address as four three-column text segments separated by labels and keeps them in step
 * with an AtIPAddressModel. Edits flow from each segment's document through segmentChanged or the
 * removal listener into updateSegment and on to model.setSegment, and model changes come back
 * through contentChanged into the matching segment. Key presses at a segment's edge and document
 * "done" events both arrive at segmentDone, which moves focus between segments. The nested
 * Controller reads and writes the outer class's segment, separator, panel and model fields
 * directly. Construction runs init, then registers for model changes, then loads the license and
 * fails if loading threw.
 */
package com.selnorio.view;

import com.selnorio.event.AtIPAddressChangedEvent;
import com.selnorio.event.AtIPAddressEvent;
import com.selnorio.exceptions.AtLicenseException;
import com.selnorio.interfaces.AtIPAddressChangeListener;
import com.selnorio.interfaces.AtIPAddressListener;
import com.selnorio.l.llx;
import com.selnorio.l.pp;
import com.selnorio.swing.AtAbstractDocument;
import com.selnorio.swing.AtTextField;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;
import com.selnorio.view.AtIPAddressField.ViewHolder.Controller.SegmentField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class AtIPAddressField extends JPanel implements AtIPAddressListener, AtIPAddressChangeListener {

  /**
   * Inner class instance: its LicenseChecker writes licenseException on this field's owner, so the
   * two fields work as one result pair.
   */
  LicenseProvider licenseProvider = new LicenseProvider();
  AtLicenseException licenseException;
  pp license;

  private SegmentField segment1;
  private SegmentField segment2;
  private SegmentField segment3;
  private SegmentField segment4;
  private JLabel separator1 = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator"), JLabel.CENTER);
  private JLabel separator2 = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator"), JLabel.CENTER);
  private JLabel separator3 = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator"), JLabel.CENTER);
  private AtIPAddressModel model;
  private JPanel segmentPanel = new JPanel();
  private ViewHolder viewHolder = new ViewHolder();
  /**
   * Only a direct reference to the outer instance, which the nested Controller uses as the owner
   * and listener for every segment.
   */
  AtIPAddressField parent = this;
  public AtIPAddressField() {
    this(new AtIPAddressModel());
  }
  public AtIPAddressField(String ipAddress) {
    this(new AtIPAddressModel(ipAddress));
  }

  /**
   * init must run first because it is what assigns this.model; registering the listener before it
   * would use a null model.
   */
  public AtIPAddressField(AtIPAddressModel model) {
    viewHolder.controller.init(model);
    this.model.addIPAddressChangeListener(this);

    // check clears licenseException and sets it only when loading threw, so a null license
    // together with a stored exception means loading failed, and construction aborts with that
    // message.
    license = licenseProvider.checker.check();
    if(license == null && licenseException != null){
      throw new RuntimeException(licenseException.getMessage());
    }
  }

  public void setIPAddress(String ipAddress) {
    getModel().setIPAddress(ipAddress);
  }

  /**
   * All the sub-fields will have the same edit mode
   */
  public void setEditable(boolean isEditable) {
    viewHolder.controller.applyEditable(isEditable);
  }

  public void setEnabled(boolean enabled) {
    viewHolder.controller.applyEnabled(enabled);
  }

  /**
   * A new etched border is built on every call, so this border is what gets painted whatever was
   * passed to setBorder.
   */
  public Border getBorder() {
    return BorderFactory.createEtchedBorder();
  }

  public void contentChanged(AtIPAddressChangedEvent e) {
    viewHolder.controller.applyChangedSegment(e);
  }

  public void updateView() {
    viewHolder.controller.fillSegments();
  }

  /**
   * All four sub-fields will have the same cueing policy
   */
  public void setBellEnabled(boolean isBellEnabled) {
    viewHolder.controller.setBellEnabled(isBellEnabled);
  }

  /**
   * @param segmentNumber 0 for the First segment(part), ... 3 for the last segment
   *              of an IP address.
   */
  public boolean isBellEnabled(int segmentNumber) {
    return viewHolder.controller.isBellEnabled(segmentNumber);
  }

  /**
   * All the subfields will be updated with the values from the data model.
   */
  public void setModel(AtIPAddressModel ipAddressModel) {
    // Assumes the current model is non-null, which the constructor guarantees; the old model stops
    // notifying this field before the new one starts.
    this.model.removeIPAddressChangeListener(this);
    this.model = ipAddressModel;
    this.model.addIPAddressChangeListener(this);
    updateView();
  }

  public String getFieldSeparator() {
    return AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator");
  }

  public AtIPAddressModel getModel() {
    return model;
  }

  public boolean isEntryValid() {
    return model.isSegmentsValid();
  }

  private boolean isSegmentValid(String text) {

    return model.isSegmentValid(text);
  }

  /**
   * Responds to text changes in a segment and updates the data model.
   */
  public void segmentChanged(AtIPAddressEvent e) {
    // The source is expected to be a segment's document, since updateSegment matches it by
    // identity against each getDocument().
    String text = e.getText();
    Object source = e.getSource();
    viewHolder.controller.updateSegment(source, text);
  }

  /**
   * Respond to the event indicating new content was entered in one of the
   * subfields, or that the caret left a subfield.
   */
  public void segmentDone(AtIPAddressEvent e) {
    Object source = e.getSource();

    // Documents and segment fields both send type 2 events, so the source's class is what decides
    // between carrying text forward and pure focus movement.
    if (source instanceof AtIPAddressDocument) {

      // Respond to the event indicating new content was entered in one of the
      // sub-fields.
      viewHolder.controller.fillNextSegment(e);
    }
    else if (source instanceof SegmentField) {
      // Respond to the caret moving past either end of one of the
      // sub-fields.
      viewHolder.controller.moveFocus(e);
    }
  }


class ViewHolder implements java.io.Serializable{
 Controller controller = new Controller();

class Controller implements java.io.Serializable{
  /**
   * Runs once from the constructor and builds the whole widget; fillSegments at the end needs both
   * the model and the four segments already in place.
   */
  private void init(AtIPAddressModel ipAddressModel) {
    parent.model = ipAddressModel;
    segment1 = new SegmentField("", 3, parent);
    segment2 = new SegmentField("", 3, parent);
    segment3 = new SegmentField("", 3, parent);
    segment4 = new SegmentField("", 3, parent);

    segment1.setName("segment1");
    segment2.setName("segment2");
    segment3.setName("segment3");
    segment4.setName("segment4");

    segment1.addSegmentListener(parent);
    segment2.addSegmentListener(parent);
    segment3.addSegmentListener(parent);
    segment4.addSegmentListener(parent);

    // Set an AtIPAddressDocument for each SegmentField
    segment1.setDocument(new AtIPAddressDocument());
    segment2.setDocument(new AtIPAddressDocument());
    segment3.setDocument(new AtIPAddressDocument());
    segment4.setDocument(new AtIPAddressDocument());

    // Add an AtIPAddressListener to the AtIPAddressDocument
    ( (AtIPAddressDocument) segment1.getDocument()).addIPAddressListener(parent);
    ( (AtIPAddressDocument) segment2.getDocument()).addIPAddressListener(parent);
    ( (AtIPAddressDocument) segment3.getDocument()).addIPAddressListener(parent);
    ( (AtIPAddressDocument) segment4.getDocument()).addIPAddressListener(parent);

    // Insert and attribute changes are only logged; removals push the document's remaining text to
    // the model, so deleting down to "" also reaches it.
    DocumentListener segmentListener = new DocumentListener() {
      public void changedUpdate(DocumentEvent anEvent) {
        AtDebug.debug("changedUpdate()");
      }

      public void insertUpdate(DocumentEvent anEvent) {
        AtDebug.debug("insertUpdate()");
      }

      public void removeUpdate(DocumentEvent anEvent) {

        Document document = anEvent.getDocument();
        String text = null;
        try {
          // If reading the text throws, text stays null and the model is left untouched.
          text = document.getText(0, document.getLength());
        }
        catch (Throwable ble) {
          AtDebug.debug(getClass().getName() + " " + ble.getMessage());
        }
        AtDebug.debug("removeUpdate()...text=|" + text + "|");

        if (text == null) {
          return;
        }

        // Passing the document as source matches the identity checks in updateSegment.
        updateSegment(document, text);

      }
    };

    segment1.getDocument().addDocumentListener(segmentListener);
    segment2.getDocument().addDocumentListener(segmentListener);
    segment3.getDocument().addDocumentListener(segmentListener);
    segment4.getDocument().addDocumentListener(segmentListener);

    fillSegments();

    segmentPanel.setBackground(SystemColor.white);
    segmentPanel.setLayout(new GridBagLayout());
    // Grid columns 0 to 6 alternate segment, separator, segment, in a single row, giving the
    // dotted four-part layout.
    segmentPanel.add(segment1,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    segmentPanel.add(separator1,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    segmentPanel.add(segment2,
                     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    segmentPanel.add(separator2,
                     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    segmentPanel.add(segment3,
                     new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    segmentPanel.add(separator3,
                     new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    segmentPanel.add(segment4,
                     new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    // The segment panel sits centred with a 2-pixel inset on each side, inside the etched border
    // from getBorder.
    parent.setLayout(new GridBagLayout());
    parent.add(segmentPanel,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(2, 2, 2, 2), 0, 0));

  }
  /**
   * After each segment's editable flag changes, every segment, separator and the panel take
   * segment1's current background, so the whole field shows one colour.
   */
  void applyEditable(boolean isEditable) {
    segment1.setEditable(isEditable);
    segment1.setBackground(segment1.getBackground());
    segment2.setEditable(isEditable);
    segment2.setBackground(segment1.getBackground());
    segment3.setEditable(isEditable);
    segment3.setBackground(segment1.getBackground());
    segment4.setEditable(isEditable);
    segment4.setBackground(segment1.getBackground());
    separator1.setBackground(segment1.getBackground());
    separator2.setBackground(segment1.getBackground());
    separator3.setBackground(segment1.getBackground());
    segmentPanel.setBackground(segment1.getBackground());

  }

         /**
          * The panel and separators are disabled with the segments so the whole field greys out as
          * one.
          */
         void applyEnabled(boolean enabled) {
    segment1.setEnabled(enabled);
    segment2.setEnabled(enabled);
    segment3.setEnabled(enabled);
    segment4.setEnabled(enabled);
    separator1.setEnabled(enabled);
    separator2.setEnabled(enabled);
    separator3.setEnabled(enabled);
    segmentPanel.setEnabled(enabled);

  }
  /**
   * Copies a changed model segment into the matching sub-field.
   */
  void applyChangedSegment(AtIPAddressChangedEvent e) {
    int index = e.getChangedSegmentIndex();
    String newValue = e.getNewValue();
    SegmentField sf = null;

    // The model's segment constants pick the field; the new value is written only if the model
    // accepts it as a segment, and any failure while writing is logged.
    switch (index) {
      case AtIPAddressModel.SEGMENT1:
        sf = segment1;
        break;
      case AtIPAddressModel.SEGMENT2:
        sf = segment2;
        break;
      case AtIPAddressModel.SEGMENT3:
        sf = segment3;
        break;
      case AtIPAddressModel.SEGMENT4:
        sf = segment4;
        break;
    }

    try {
      if (isSegmentValid(newValue)) {
        sf.setText(newValue);
      }
    }
    catch (Throwable ble) {
      AtDebug.debug("2. AtIPAddressField.contentChanged(), " + ble.getMessage());
    }
  }

  /**
   * String.valueOf turns each model segment into its text, and any exception while writing the
   * four fields is swallowed, so a part of them may already be updated.
   */
  void fillSegments() {
    String text1 = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT1));
    String text2 = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT2));
    String text3 = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT3));
    String text4 = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT4));

    try {
      segment1.setText(text1);
      segment2.setText(text2);
      segment3.setText(text3);
      segment4.setText(text4);
    }
    catch (Exception e) {
    }

  }

  /**
   * The cast needs each segment's document to be an AtAbstractDocument, as set up in init.
   */
  void setBellEnabled(boolean isBellEnabled) {
    ( (AtAbstractDocument) segment1.getDocument()).setBellEnabled(isBellEnabled);
    ( (AtAbstractDocument) segment2.getDocument()).setBellEnabled(isBellEnabled);
    ( (AtAbstractDocument) segment3.getDocument()).setBellEnabled(isBellEnabled);
    ( (AtAbstractDocument) segment4.getDocument()).setBellEnabled(isBellEnabled);

  }

  /**
   * Segment numbers are 0-based: 0 is segment1 and 3 is segment4. Any other value, e.g. 4, throws
   * with the "ILLEGAL_IP_SEGMENT" text followed by " 4".
   */
  boolean isBellEnabled(int segmentNumber) {

    if (segmentNumber != 0 && segmentNumber != 1 && segmentNumber != 2 &&
        segmentNumber != 3) {
      throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText(
                                              "ILLEGAL_IP_SEGMENT") +
                                 " " + segmentNumber);
    }

    if (segmentNumber == 0) {
      return ( (AtAbstractDocument) segment1.getDocument()).isBellEnabled();
    }
    else if (segmentNumber == 1) {
      return ( (AtAbstractDocument) segment2.getDocument()).isBellEnabled();
    }
    else if (segmentNumber == 2) {
      return ( (AtAbstractDocument) segment3.getDocument()).isBellEnabled();
    }
    else if (segmentNumber == 3) {
      return ( (AtAbstractDocument) segment4.getDocument()).isBellEnabled();
    }

    return false;
  }

  /**
   * Maps the event source to a model segment index by identity. A source that matches no segment's
   * document leaves the index at -1, and that is passed to the model as is.
   */
  void updateSegment(Object source, String text) {
    int segmentIndex = -1;
    // Responds to text changes in a segment document and updates the data model.

    if (source == segment1.getDocument()) {
      segmentIndex = AtIPAddressModel.SEGMENT1;
    }
    else if (source == segment2.getDocument()) {
      segmentIndex = AtIPAddressModel.SEGMENT2;
    }
    else if (source == segment3.getDocument()) {
      segmentIndex = AtIPAddressModel.SEGMENT3;
    }
    else if (source == segment4.getDocument()) {
      segmentIndex = AtIPAddressModel.SEGMENT4;
    }

   // ! The converse side of updateView().
   model.setSegment(segmentIndex, text);

   }

  void fillNextSegment(AtIPAddressEvent e) {
    // The event indicating new content was entered in one of the
    // sub-fields.
    int eventType = e.getEventType();
    Object source = e.getSource();
    String text = e.getText();

    // Only type 2 events move on; a "done" from segment4's document has no next segment and
    // changes nothing.
    if (eventType == 2) {
      if (source == segment1.getDocument()) {
        segment2.grabFocus();
        // Text is carried only into an empty next segment that the model accepts. If segment2
        // already shows "10", focus moves there but "10" stays.
        if (segment2.getText() == null ||
                 segment2.getText().equals("")) {
          if (isSegmentValid(text)) {
            segment2.setText(text);
          }
        }
      }
      else if (source == segment2.getDocument()) {
        segment3.grabFocus();
        if (segment3.getText() == null ||
                 segment3.getText().equals("")) {
          if (isSegmentValid(text)) {
            segment3.setText(text);
          }
        }
      }
      else if (source == segment3.getDocument()) {
        segment4.grabFocus();
        if (segment4.getText() == null ||
                 segment4.getText().equals("")) {
          if (isSegmentValid(text)) {
            segment4.setText(text);
          }
        }

      }

    }

  }

  void moveFocus(AtIPAddressEvent e) {
    int evtType = e.getEventType();
    Object source = e.getSource();

    // 2 = move right, 1 = move left
    if (evtType == 2) {
      JTextField nextSegment = null;
      if (source == segment1) {
        nextSegment = segment2;
      }
      else if (source == segment2) {
        nextSegment = segment3;
      }
      else if (source == segment3) {
        nextSegment = segment4;
      }

      if (nextSegment == null) {
        return;
      }
      // Put the focus on the next segment
      nextSegment.grabFocus();

      // For a space key, the source segment's whole text replaces the next segment's selection,
      // and the caret goes back to that segment's start.
      if (e.getKeyCode() == KeyEvent.VK_SPACE) {

        nextSegment.replaceSelection(((JTextField)source).getText());
        nextSegment.setCaretPosition(0);
      }

    }
    else if (evtType == 1) {

      // The source matches at most one branch, so focus moves one segment left; left from segment1
      // does nothing.
      if (source == segment4) {
        segment3.grabFocus();
      }
      if (source == segment3) {
        segment2.grabFocus();
      }
      if (source == segment2) {
        segment1.grabFocus();
      }
    }
  }

  /**
   * Each segment is a text field that reports caret-edge key presses to its segment listeners as
   * AtIPAddressEvents with itself as the source.
   */
  class SegmentField extends AtTextField {
    private Vector listeners = new Vector();
    public SegmentField(String text, int columns, JComponent parent) {
      super(text, columns);

      addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent ke) {
          handleKey(ke);
        }
      });

      super.setHorizontalAlignment(JTextField.CENTER);
    }

    /**
     * Add the specified segment listener.
     * <p>
     * @param listener      The listener to be added
     */
    public void addSegmentListener(AtIPAddressListener listener) {
      // A listener that is already registered is not added twice, so each listener gets one call
      // per event.
      if (!listeners.contains(listener)) {
        listeners.addElement(listener);
      }
    }

    /**
     * Remove the specified segment listener.
     * <p>
     * @param listener      The listener to be removed
     */
    public void removeSegmentListener(AtIPAddressListener listener) {
      if (listeners.contains(listener)) {
        listeners.remove(listener);
      }
    }

    /**
     * Fire the specified event to all listeners.
     * <p>
     * @param event      The event to be delivered
     */
    protected void fireSegmentDone(AtIPAddressEvent event) {
      for (int i = 0; i < listeners.size(); i++) {
        ( (AtIPAddressListener) listeners.elementAt(i)).segmentDone(event);
      }
    }


    public void handleKey(KeyEvent e) {
      int keyCode = e.getKeyCode();

      // Right or space fires type 2 only when the caret is at the end. In "255" with the caret at
      // 3, pressing right fires; with the caret at 1 it only moves the caret.
      if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_SPACE) {

        if (isCaretAtEnd()) {
          fireSegmentDone(new AtIPAddressEvent(this,
                                               2, keyCode, null));
        }
      }

      else if (keyCode == KeyEvent.VK_LEFT) {
        // Left fires type 1 only at position 0. In an empty segment the caret is at both start and
        // end, so each of the three keys fires.
        if (isCaretAtStart()) {
          fireSegmentDone(new AtIPAddressEvent(this,
                                               1, keyCode, null));
        }
      }

    }

    protected boolean isCaretAtEnd() {
      int textLength = getDocument().getLength();

      if (getCaretPosition() == textLength) {
        return true;
      }
      return false;
    }

    protected boolean isCaretAtStart() {
      if (getCaretPosition() == 0) {
        return true;
      }
      return false;
    }

    /**
     * Segments have no border of their own, so the four fields and their separators look like one
     * box inside the outer etched border.
     */
    public Border getBorder() {
      return BorderFactory.createEmptyBorder();
    }
  }
}
}
class LicenseProvider implements java.io.Serializable{

  LicenseChecker checker = new LicenseChecker();

class LicenseChecker implements java.io.Serializable{

  pp check(){
    // Cleared first so an exception from an earlier check cannot make a later successful load look
    // like a failure.
    licenseException = null;
    try{

      return new LicenseLoader().load();
    }
    catch(AtLicenseException e){
      licenseException = e;
      return null;
    }
  }

  private class LicenseLoader {

    /**
     * Any Throwable from the loader, including runtime errors, is wrapped in an
     * AtLicenseException, so check only has to catch that one type.
     */
    pp load() throws AtLicenseException{
      try{
        llx licenseChecker = new llx();
        return licenseChecker.llck(1);
      }
      catch(Throwable t){

        throw new AtLicenseException(t);
      }
    }

  }

}
}

			
}
