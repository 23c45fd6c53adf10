/*
 * Shows a dialog with a caption, a progress bar, an optional scrolling message log, two check
 * boxes and a Cancel button, and reports progress back to registered listeners. Callers may push
 * updates from any thread: setProgress, setMessage and the text setters queue their work onto the
 * Swing event thread with invokeLater, so updates run in the order they were made. A value of
 * exactly 100 marks completion: listeners are notified with status 1, Cancel becomes Close, and
 * the dialog disposes itself if its check box is selected. Pressing Cancel before completion hides
 * the dialog and notifies listeners with status 2.
 */
package com.selnorio.view;

import com.selnorio.event.AtProgressStatusEvent;
import com.selnorio.exceptions.AtLicenseException;
import com.selnorio.interfaces.AtProgressStatusListener;
import com.selnorio.l.llx;
import com.selnorio.l.pp;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The AtProgressDialog, as the name implies,
 * displays a progress bar so that one knows how long a
 * certain task is
 * going to take.
 *
 *
 */
public class AtProgressDialog extends JDialog{


  LicenseProvider licenseProvider = new LicenseProvider();
  AtLicenseException licenseException;
  /**
   * Holds the value returned by the check run at the end of layoutDialog; null there means the
   * check failed.
   */
  pp license;



  private JProgressBar progressBar;
  private JCheckBox disposeCheckBox;
  private JCheckBox showDetailsCheckBox;
  private JTextArea messageArea;
  /**
   * Raw Vector of AtProgressStatusListener; duplicates are kept out by addProgressStatusListener.
   */
  private Vector listeners = new Vector();
  private String caption;
  private Component parent;
  private JButton cancelButton;
  private AtInsetsPanel contentPanel;
  private AtInsetsPanel detailsPanel;


  public AtProgressDialog(String title, String caption, Dialog parent, boolean modal, boolean showDetails) {
    super(parent, title, modal);
    this.parent = parent;
    this.caption = caption;
    layoutDialog(parent, showDetails);
  }

  public AtProgressDialog(String title, String caption, Frame parent, boolean modal, boolean showDetails) {
    super(parent, title, modal);
    this.parent = parent;
    this.caption = caption;
    layoutDialog(parent, showDetails);
  }

  protected void setContentPaneBorder(JComponent component){
    component.setBorder(new EtchedBorder());
  }

  private void layoutDialog(Container parent, boolean showDetails){

    contentPanel = new AtInsetsPanel(new BorderLayout(5,5));
    contentPanel.setInsets(new Insets(5,5,5,10));
    // Goes through an overridable method, so a subclass can swap the etched border for its own.
    setContentPaneBorder(contentPanel);


    progressBar = new JProgressBar(0, 100);
    progressBar.setBorderPainted(true);
    progressBar.setValue(0);
    progressBar.setString("0" + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT"));
    progressBar.setStringPainted(true);
    AtInsetsPanel captionPanel = new AtInsetsPanel(new BorderLayout(0,2));
    captionPanel.setInsets(new Insets(0,5,0,0));
    captionPanel.add(new JLabel(caption), BorderLayout.NORTH);
    captionPanel.add(progressBar, BorderLayout.SOUTH);

    messageArea = new JTextArea(5, 30);
    messageArea.setBackground(SystemColor.white);
    messageArea.setEditable(false);


    disposeCheckBox = new JCheckBox(AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE_WINDOW_WHEN_COMPLETED"), false);
    disposeCheckBox.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("CLOSE_WINDOW_WHEN_COMPLETED"));


    contentPanel.add(captionPanel, BorderLayout.NORTH);


    JScrollPane scrollPane = new JScrollPane(messageArea);
    detailsPanel = new AtInsetsPanel(new BorderLayout(0,0));
    detailsPanel.setInsets(new Insets(0,5,0,0));
    detailsPanel.add(scrollPane, BorderLayout.CENTER);


    showDetailsCheckBox = new JCheckBox(AtCommonResource.MESSAGE_RESOURCE.getText("SHOW_DETAILS"),
        showDetails);
    showDetailsCheckBox.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("SHOW_DETAILS"));
    showDetailsCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        showDetailsActionPerformed(e);
      }
    });

    // The details panel is always built, so the Show Details box can add or remove it later; only
    // its first placement depends on the constructor flag.
    if (showDetails){
      contentPanel.add(detailsPanel, BorderLayout.CENTER);
      setSize(new Dimension(500, 280));
    }
    else{
      setSize(new Dimension(500, 175));
    }


    AtInsetsPanel checkBoxPanel = new AtInsetsPanel(new BorderLayout(0,0));
    checkBoxPanel.setInsets(new Insets(0,5,0,0));
    checkBoxPanel.add(disposeCheckBox, BorderLayout.WEST);
    checkBoxPanel.add(showDetailsCheckBox, BorderLayout.EAST);
    contentPanel.add(checkBoxPanel, BorderLayout.SOUTH);

    cancelButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Cancel"));
    cancelButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Cancel"));
    
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        cancelActionPerformed(e);
      }
    });


    AtInsetsPanel buttonPanel = new AtInsetsPanel(new BorderLayout(5,5));
    buttonPanel.setInsets(new Insets(0,10,10,10));
    buttonPanel.add(cancelButton, BorderLayout.EAST);


    JPanel content = new JPanel(new BorderLayout(5, 5));

    AtInsetsPanel centerPanel = new AtInsetsPanel(new BorderLayout(5,5));
    centerPanel.setInsets(new Insets(10,10,10,10));
    centerPanel.add(contentPanel, BorderLayout.CENTER);

    content.add(centerPanel, BorderLayout.CENTER);
    content.add(buttonPanel, BorderLayout.SOUTH);

    setContentPane(content);

    // The window's close button does nothing, so a user can only hide the dialog through Cancel,
    // and that path is what notifies listeners of a cancellation.
    setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
    AtComponentUtil.centerOnContainer(parent, this);
    validate();


    // The check runs only after the whole dialog is built. On failure check returns null and
    // stores the caught exception, and the constructor then throws a RuntimeException with that
    // message, so the caller never gets an instance.
    license = licenseProvider.checker.check();
    if(license == null && licenseException != null){
      throw new RuntimeException(licenseException.getMessage());
    }
  }




 /**
     * Adds the AtProgressStatusListener. Listeners are notified when the
     * task is cancelled or completed.
     *
     * @param listener an AtProgressStatusListener
     */
    public void addProgressStatusListener(AtProgressStatusListener listener){
      // Membership is tested with equals, so adding the same listener twice still notifies it once
      // per event.
      if (!listeners.contains(listener)){
        listeners.add(listener);
      }
    }

    /**
     * Removes the AtProgressStatusListener specified
     *
     * @param listener a ProgressStatusListener
     */
    public void removeProgressStatusListener(AtProgressStatusListener listener){
      // Removing a listener that was never added leaves the list unchanged.
      listeners.remove(listener);
    }






  /**
   * Keeps the dialog's current position and switches between the same two heights that
   * layoutDialog uses: 280 with the details panel and 175 without, always 500 wide.
   */
  void showDetailsActionPerformed(ActionEvent e){
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
         Point pt = getLocation();
         if (!showDetailsCheckBox.isSelected()){
           contentPanel.remove(detailsPanel);
           contentPanel.validate();
           setBounds(new Rectangle(pt.x, pt.y, 500, 175));
         }
         else{
           contentPanel.add(detailsPanel, BorderLayout.CENTER);
           contentPanel.validate();
           setBounds(new Rectangle(pt.x, pt.y, 500, 280));
         }
         validate();
         setVisible(true);
       }
     });
  }

  void cancelActionPerformed(ActionEvent e){
    // Hiding does not dispose the dialog, so it can be shown again later.
    setVisible(false);
    // status 2: cancelled, unless the task has completed and this is the Close button
    if (progressBar.getValue() < 100) {
      notifyListeners(new AtProgressStatusEvent(this, 2));
    }
  }


   /**
     * Set the disposeOnSuccess property.
     */
    public void setWindowDisposableOnSuccess(final boolean disposableOnSuccess){

        // The change is queued like setProgress, so a call made before setProgress(100) on the
        // same thread takes effect before the completion check reads the box.
        // isWindowDisposableOnSuccess reads the box directly and may return the old value until
        // the queued task has run.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            disposeCheckBox.setSelected(disposableOnSuccess);
          }
        });
    }

    /**
     * Returns the disposeOnSuccess property.
     */
    public boolean isWindowDisposableOnSuccess(){
      return disposeCheckBox.isSelected();
    }

    /**
     * Set the text for the "Close Window when completed"
     * checkbox, and set the mnemonic to an arbitrary char value.
     * mnemonics take a char value, typically
     * specified like this:
     *
     * 'f' or 'F', or
     *
     * java.awt.event.KeyEvent.VK_L etc...
     *
     */
    public void setTextForTaskCompletionCheckBox(final String text, final char mnemonic){
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          disposeCheckBox.setText(text);
          disposeCheckBox.setMnemonic(mnemonic);
          disposeCheckBox.repaint();
        }
      });
    }

    /**
     * Set the text for the "Show Details"
     * checkbox and set the mnemonic to an arbitrary
     * char value.
     */
    public void setTextForShowDetailsCheckBox(final String text, final char mnemonic){
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showDetailsCheckBox.setText(text);
          showDetailsCheckBox.setMnemonic(mnemonic);
          showDetailsCheckBox.repaint();
        }
      });
    }

  /**
   * Both callers run on the event thread, so listeners are called there too. Because size() is
   * read again on every pass, a listener added during notification is reached in the same loop.
   */
  private void notifyListeners(AtProgressStatusEvent event){
    for (int i = 0; i < listeners.size(); i++){
      ((AtProgressStatusListener)listeners.get(i)).progressReported(event);
    }
  }

  /**
   * Values from 1 to 99 only move the bar. Exactly 100 completes the task. Zero, negatives and
   * values above 100 are ignored, so setProgress(0) or setProgress(150) leaves the bar as it was.
   */
  public void setProgress(final int progress) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (progress < 100 && progress > 0) {
          progressBar.setValue(progress);
          progressBar.setString(progress + "%");
          progressBar.setStringPainted(true);
        }
        else if (progress == 100) {
          progressBar.setValue(progress);
          progressBar.setString(progress + "%");
          progressBar.setStringPainted(true);
          cancelButton.setText(AtCommonResource.MESSAGE_RESOURCE.getText("Close"));
          // status 1: completed
          notifyListeners(new AtProgressStatusEvent(AtProgressDialog.this, 1));

          // If the box is not selected the dialog stays open, and the renamed Close button hides
          // it.
          if (disposeCheckBox.isSelected()) {
            setVisible(false);
            dispose();
          }
        }
      }
    }
    );

  }

  /**
   * A newline is added after each message, and a null msg is appended as the text "null".
   */
  public void setMessage(final String msg){
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        messageArea.append(msg + "\n");
        // Moving the caret to the end of the document makes the scroll pane follow the newest
        // line.
        messageArea.setCaretPosition(messageArea.getDocument().getLength());
      }
    });
  }

  /**
   * setVisible(true) on a modal dialog blocks until the dialog is hidden, so calling it on a new
   * thread lets the caller go on to report progress.
   */
  public void start(){
    Runnable runnable = new Runnable(){
      public void run(){
        setVisible(true);
      }
    };

    Thread thread = new Thread(runnable);
    thread.start();
  }

  /**
   * Nested inner classes, so the checker writes straight into the outer dialog's licenseException
   * field.
   */
  class LicenseProvider implements Serializable{

    LicenseChecker checker = new LicenseChecker();

    class LicenseChecker implements Serializable{

      /**
       * Clears any stored exception first, so that on success the null test in layoutDialog does
       * not throw.
       */
      pp check(){
        licenseException = null;
        try{
          return new LicenseLoader().load();
        }catch (AtLicenseException lex){
          licenseException = lex;
        }
        return null;
      }

      private class LicenseLoader{

        /**
         * Any Throwable, Errors included, is wrapped into AtLicenseException, so check's single
         * catch handles every failure.
         */
        pp load() throws AtLicenseException{

          try{
            return new llx().llck(1);
          }catch (Throwable th){
            throw new AtLicenseException(th);
          }
        }
      }
    }


  }

}
