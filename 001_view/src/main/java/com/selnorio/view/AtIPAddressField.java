/*
 * Presents a four-segment address as four narrow text fields with separator labels between them,
 * and keeps them in step with an AtIPAddressModel in both directions. Typed input reaches the
 * model in two ways: through each segment document's segmentChanged event, and through deletions
 * seen by a shared DocumentListener. Both go through updateModelSegment, which stores the value
 * with setSegment. Changes made through the model's modifySegment come back through contentChanged
 * and are shown with setText. Key presses in a SegmentField and completion events from its
 * document both arrive at segmentDone, which tells them apart by source type and then moves focus,
 * sometimes copying the finished segment forward.
 */
package com.selnorio.view;

import com.selnorio.event.AtIPAddressChangedEvent;
import com.selnorio.event.AtIPAddressEvent;
import com.selnorio.interfaces.AtIPAddressChangeListener;
import com.selnorio.interfaces.AtIPAddressListener;
import com.selnorio.swing.AtAbstractDocument;
import com.selnorio.swing.AtTextField;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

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

/**
 * One object listens both to its own segment fields and documents (AtIPAddressListener) and to its
 * model (AtIPAddressChangeListener), so all cross-field logic lives here.
 */
public class AtIPAddressField extends JPanel implements AtIPAddressListener, AtIPAddressChangeListener {
	//The aggregated segment Text Fields
	private SegmentField segmentField1;
	private SegmentField segmentField2;
	private SegmentField segmentField3;
	private SegmentField segmentField4;
	
	/**
	 * The separators use the same resource text that getFieldSeparator returns and that the model
	 * joins segments with.
	 */
	private JLabel separatorLabel1 = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator"), JLabel.CENTER);
	private JLabel separatorLabel2 = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator"), JLabel.CENTER);
	private JLabel separatorLabel3 = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator"), JLabel.CENTER);

  //The model
	protected AtIPAddressModel ipAddress;

  //The Panel that holds all segment fields
	private  JPanel segmentPanel = new JPanel();

	static {//This avoids redundancy as each constructor can call this.
		// Runs once when the class loads; if the check throws, class initialization fails with a
		// RuntimeException carrying only the message, so no instance can be created.
		try {LicenseChecker.checkSecurity();}
	  catch(Exception e) {throw new RuntimeException(e.getMessage());}
	}

	public AtIPAddressField(){
		this(new AtIPAddressModel());
	}

	public AtIPAddressField(String ipAddress) {
		this(new AtIPAddressModel(ipAddress));
	}

	public AtIPAddressField(AtIPAddressModel ipAddress) {
		setupComponents(ipAddress);
		// Registration comes after setupComponents has stored the model, so later modifySegment
		// calls on it reach contentChanged.
		this.ipAddress.addIPAddressChangeListener(this);
	}

	private void setupComponents(AtIPAddressModel ipAddress){
		// The model must be stored first, because updateView below and any document event read
		// this.ipAddress.
		this.ipAddress = ipAddress;
		segmentField1 = new SegmentField("", 3, this);
		segmentField2 = new SegmentField("", 3, this);
		segmentField3 = new SegmentField("", 3, this);
		segmentField4 = new SegmentField("", 3, this);
		segmentField1.setName("segment1");
		segmentField2.setName("segment2");
		segmentField3.setName("segment3");
		segmentField4.setName("segment4");

		segmentField1.addSegmentListener(this);
		segmentField2.addSegmentListener(this);
		segmentField3.addSegmentListener(this);
		segmentField4.addSegmentListener(this);

		// Each field gets its own document, so updateModelSegment can map an event source back to
		// exactly one segment by identity.
		segmentField1.setDocument(new AtIPAddressDocument());
		segmentField2.setDocument(new AtIPAddressDocument());
		segmentField3.setDocument(new AtIPAddressDocument());
		segmentField4.setDocument(new AtIPAddressDocument());

		((AtIPAddressDocument)segmentField1.getDocument()).addIPAddressListener(this);
		((AtIPAddressDocument)segmentField2.getDocument()).addIPAddressListener(this);
		((AtIPAddressDocument)segmentField3.getDocument()).addIPAddressListener(this);
		((AtIPAddressDocument)segmentField4.getDocument()).addIPAddressListener(this);

		// Only removals update the model here, while insert and change notices are only logged.
		// Without this, a backspace or the removal half of setText would leave stale text in the
		// model. One instance is shared by all four documents, and the document carried in the
		// event identifies the segment.
		DocumentListener documentListener = new DocumentListener() {

			public void changedUpdate (DocumentEvent event){
		 if(AtDebug.debug) AtDebug.debug("changedUpdate()");
			}
			public void insertUpdate (DocumentEvent event){
		 if(AtDebug.debug) AtDebug.debug("insertUpdate()");

			}
			public void removeUpdate (DocumentEvent event){
				Document document = event.getDocument();
				String text = null;

				try{
				text = document.getText(0, document.getLength());
				}
				catch(Exception e){
           if(AtDebug.debug) AtDebug.debug(getClass().getName()+" "+e.getMessage());
				}

		 if(AtDebug.debug) AtDebug.debug("removeUpdate()...text=|"+text+"|");

				// If reading the text fails, the model is left as it was rather than given null;
				// an emptied field yields "", which setSegment accepts.
				if(text == null) return;

				updateModelSegment(document, text);
			}
		};

		segmentField1.getDocument().addDocumentListener(documentListener);
		segmentField2.getDocument().addDocumentListener(documentListener);
		segmentField3.getDocument().addDocumentListener(documentListener);
		segmentField4.getDocument().addDocumentListener(documentListener);

		// Fills the four fields from the model before they are laid out.
		updateView();

		segmentPanel.setBackground(SystemColor.white);
		segmentPanel.setLayout(new GridBagLayout());

		// Fields sit at grid columns 0, 2, 4 and 6 with separators at 1, 3 and 5 on one row, and
		// nothing stretches, so the strip keeps its preferred width.
		segmentPanel.add(segmentField1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		segmentPanel.add(separatorLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		segmentPanel.add(segmentField2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		segmentPanel.add(separatorLabel2, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		segmentPanel.add(segmentField3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		segmentPanel.add(separatorLabel3, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		segmentPanel.add(segmentField4, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		this.setLayout(new GridBagLayout());

		// The strip is centered in the outer panel with a 2-pixel inset on every side.
		this.add(segmentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

	}

	/**
	 * Applies editability to all four fields, then copies the first field's background to the
	 * other fields, the separators and the inner panel so the strip reads as one control.
	 */
	public void setEditable(boolean b){
		segmentField1.setEditable(b);
		segmentField1.setBackground(segmentField1.getBackground());

		segmentField2.setEditable(b);
		segmentField2.setBackground(segmentField1.getBackground());

		segmentField3.setEditable(b);
		segmentField3.setBackground(segmentField1.getBackground());

		segmentField4.setEditable(b);
		segmentField4.setBackground(segmentField1.getBackground());

		separatorLabel1.setBackground(segmentField1.getBackground());
		separatorLabel2.setBackground(segmentField1.getBackground());
		separatorLabel3.setBackground(segmentField1.getBackground());

		segmentPanel.setBackground(segmentField1.getBackground());
	}

	/**
	 * A new etched border is built on each call; SegmentField returns an empty border, so the
	 * outline is drawn only around the whole control.
	 */
	public Border getBorder(){
		return BorderFactory.createEtchedBorder();
	}

/**
 * This method is required for AtIPAddressChangeListener.
 */
	public void contentChanged(AtIPAddressChangedEvent event){
		// The model's segment index, 0 to 3, picks the matching field.
		int index = event.getChangedSegmentIndex();
		String newValue = event.getNewValue();

		SegmentField segmentField = null;

		switch(index) {
			case AtIPAddressModel.SEGMENT1:
			segmentField = segmentField1;
			break;
			case AtIPAddressModel.SEGMENT2:
			segmentField = segmentField2;
			break;
			case AtIPAddressModel.SEGMENT3:
			segmentField = segmentField3;
			break;
			case AtIPAddressModel.SEGMENT4:
			segmentField = segmentField4;
			break;
			default: break;
		}

		try {
			// Only values the model accepts (integers 0 to 255) are shown. The text written here
			// flows back through updateModelSegment to setSegment, which never notifies listeners,
			// so this setText does not loop back into contentChanged.
			if(isValidSegment(newValue))//update the view
			segmentField.setText(newValue);

		}
		catch(Exception e) {
			if(AtDebug.debug) AtDebug.debug("2. AtIPAddressField.contentChanged(), "+e.getMessage());
		}
	}


	/**
	 * Copies all four model segments into the fields without validating them; it is used at
	 * construction and after setModel.
	 */
	public void updateView(){
		String f1 = String.valueOf(ipAddress.getSegment(AtIPAddressModel.SEGMENT1));
		String f2 = String.valueOf(ipAddress.getSegment(AtIPAddressModel.SEGMENT2));
		String f3 = String.valueOf(ipAddress.getSegment(AtIPAddressModel.SEGMENT3));
		String f4 = String.valueOf(ipAddress.getSegment(AtIPAddressModel.SEGMENT4));

		try {
			segmentField1.setText(f1);
			segmentField2.setText(f2);
			segmentField3.setText(f3);
			segmentField4.setText(f4);
		}
		catch(Exception e) {

		}
	}

	/**
	 * Switches the input bell on all four segment documents at once; there is no per-segment
	 * setter.
	 */
	public void setBellEnabled(boolean newValue){
		((AtAbstractDocument)segmentField1.getDocument()).setBellEnabled(newValue);
		((AtAbstractDocument)segmentField2.getDocument()).setBellEnabled(newValue);
		((AtAbstractDocument)segmentField3.getDocument()).setBellEnabled(newValue);
		((AtAbstractDocument)segmentField4.getDocument()).setBellEnabled(newValue);
	}

	public boolean isBellEnabled(int segment){
		// Accepts only indexes 0 to 3, the SEGMENT constants; anything else throws with the
		// localized message and the bad index.
		if(segment != 0 && segment != 1 && segment != 2 && segment != 3)
			throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("ILLEGAL_IP_SEGMENT")+" "+segment);

		if(segment == 0) return ((AtAbstractDocument)segmentField1.getDocument()).isBellEnabled();
		else if(segment == 1) return ((AtAbstractDocument)segmentField2.getDocument()).isBellEnabled();
		else if(segment == 2) return ((AtAbstractDocument)segmentField3.getDocument()).isBellEnabled();
		else if(segment == 3) return ((AtAbstractDocument)segmentField4.getDocument()).isBellEnabled();
		else return false;
	}

	public void setModel(AtIPAddressModel ipAddress){
		// Detaching from the old model first means its later changes no longer drive these fields;
		// the fields are then refreshed from the new model.
		this.ipAddress.removeIPAddressChangeListener(this);
		this.ipAddress = ipAddress;
		this.ipAddress.addIPAddressChangeListener(this);
		updateView();
	}

	public String getFieldSeparator(){
		return AtCommonResource.MESSAGE_RESOURCE.getText("IPSegmentSeparator");
	}

	public AtIPAddressModel getModel(){
		return ipAddress;
	}

	public boolean isEntryValid() {
		// Checks the segments stored in the model, not the text currently in the fields.
		return ipAddress.isSegmentsValid();
	}

	private boolean isValidSegment(String segment) {
		return ipAddress.isSegmentValid(segment);
	}

 /*
  * The following method is called from the AtIPAddressDocument when a
  * segment has been entered.
  */
	public void segmentChanged(AtIPAddressEvent event) {

		String text = event.getText();

		updateModelSegment(event.getSource(), text);
	}

	private void updateModelSegment(Object src, String text) {

		int component = -1;
		// Each field's current document is compared to the source by identity; component stays -1
		// only when the source matches none of them.
		if(src == segmentField1.getDocument()) component = AtIPAddressModel.SEGMENT1;
		else if(src == segmentField2.getDocument()) component = AtIPAddressModel.SEGMENT2;
		else if(src == segmentField3.getDocument()) component = AtIPAddressModel.SEGMENT3;
		else if(src == segmentField4.getDocument()) component = AtIPAddressModel.SEGMENT4;

		// Uses setSegment rather than modifySegment, so change listeners, this view included, are
		// not told about edits that start in the fields.
		ipAddress.setSegment(component, text);

	}

	public void segmentDone(AtIPAddressEvent event) {

		Object source = event.getSource();

		// Two kinds of event share this callback. Ones from a segment document mean the segment is
		// complete, and ones from a SegmentField come from arrow or space keys.
		if( (source instanceof AtIPAddressDocument) ){
			handleSegmentDone(event);
		}
		else if( source instanceof SegmentField ){
			handleSegmentNavigation(event);
		}
	}

 /*
  * This method is called from the segmentDone(AtIPAddressEvent) method to
  * Auto fill in the remaining segment components.
  */
	private void handleSegmentDone(AtIPAddressEvent event) {
		// Only type 2 is handled: focus moves from field N to N+1. The finished text is copied
		// into the next field only if that field is empty and the text is a valid segment; for
		// example, completing "10" in field 1 while field 2 is empty puts "10" in field 2. Field 4
		// has no successor, so an event from it changes nothing.
		int eventType = event.getEventType();
		Object src = event.getSource();
		String text = event.getText();

		// event type 2: move on to the next segment
		if(eventType == 2) {
			if(src == segmentField1.getDocument()) {
				segmentField2.grabFocus();

				if( (segmentField2.getText() == null || segmentField2.getText().equals("")) && isValidSegment(text))
					segmentField2.setText(text);

			}
			else if(src == segmentField2.getDocument()) {
				segmentField3.grabFocus();

				if( (segmentField3.getText() == null || segmentField3.getText().equals("")) && isValidSegment(text))
					segmentField3.setText(text);
			}
			else if(src == segmentField3.getDocument()) {
				segmentField4.grabFocus();

				if( (segmentField4.getText() == null || segmentField4.getText().equals("")) && isValidSegment(text))
					segmentField4.setText(text);
			}
		}
	}

 /*
  * This method is called from the segmentDone(AtIPAddressEvent) method to
  * navigate between the segment fields.
  */
	private void handleSegmentNavigation(AtIPAddressEvent event) {

		int eventType = event.getEventType();
		Object src = event.getSource();

		// event type 2 moves forward, event type 1 moves back
		if(eventType == 2) {
			JTextField nextField = null;

			if(src == segmentField1) nextField = segmentField2;
			else if(src == segmentField2) nextField = segmentField3;
			else if(src == segmentField3) nextField = segmentField4;

			// Moving forward from field 4 has nowhere to go.
			if(nextField == null) return;

			nextField.grabFocus();

			// Space also copies: the source text replaces the next field's selection, or is
			// inserted at its caret, and the caret is then put back at 0. For example, "10" in
			// field 1 plus space makes an empty field 2 show "10".
			if(event.getKeyCode() == KeyEvent.VK_SPACE) {
		 // auto-fill the segment
				nextField.replaceSelection(((JTextField)src).getText());
				nextField.setCaretPosition(0);
			}
		}
		else if( eventType == 1) {
			// Each source matches at most one of these tests, so one backward press moves focus by
			// exactly one field, and field 1 has no predecessor.
			if(src == segmentField4) segmentField3.grabFocus();
			if(src == segmentField3) segmentField2.grabFocus();
			if(src == segmentField2) segmentField1.grabFocus();
		}

	}

	/**
	 * A segment text field that turns arrow and space presses at the caret's edges into
	 * segmentDone events for its listeners, and draws no border of its own.
	 */
	protected class SegmentField extends AtTextField {

		/**
		 * Listeners are held without duplicates and are notified in the order they were added.
		 */
		private Vector listeners = new Vector();

		public SegmentField(String text, int size, JComponent parent){
			super(text, size);
			addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent event){
					SegmentField.this.handleKeyPress(event);
				}
			});

			super.setHorizontalAlignment(JTextField.CENTER);
		}
		
		public void addSegmentListener(AtIPAddressListener listener){
			if(listeners.contains(listener)) return;
			
			listeners.addElement(listener);
		}
		
		public void removeSegmentListener(AtIPAddressListener listener){
			if(listeners.contains(listener))
			listeners.remove(listener);
		}
		
		protected void fireSegmentDone(AtIPAddressEvent event){
			for(int i =0; i<listeners.size(); i++){
				AtIPAddressListener alistener = (AtIPAddressListener)listeners.elementAt(i);
			alistener.segmentDone(event);
			}
		}

		/**
		 * Right or space with the caret after the last character fires type 2 (forward); left with
		 * the caret at position 0 fires type 1 (back). The key code travels in the event so the
		 * receiver can tell space from right. For example, with "192" and the caret at 3, right
		 * moves on; with the caret at 1 it fires nothing.
		 */
		public void handleKeyPress(KeyEvent event) {

			int code = event.getKeyCode();

			if( code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_SPACE) {
				if(isCaretAtEnd())
					fireSegmentDone(
					new AtIPAddressEvent(this, 2, code, null));
			}
			else if(code == KeyEvent.VK_LEFT && isCaretAtStart()) {
				fireSegmentDone(
					new AtIPAddressEvent(this, 1, code, null));
			}
		}
		
		protected boolean isCaretAtEnd(){
			// An empty field counts as both at the end and at the start, since its length and the
			// caret position are both 0.
			int textLength = getDocument().getLength();
			if(getCaretPosition() == textLength) return true;
			else return false;
		}
		
		protected boolean isCaretAtStart(){
			if(getCaretPosition() == 0) return true;
			else return false;
		}

		public Border getBorder(){
			return BorderFactory.createEmptyBorder();
		}

	}

}
