package com.selnorio.view;

import com.selnorio.exceptions.AtLicenseException;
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
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Displays  dialog wizard with Previous, Next, OK, and
 * Cancel buttons.
 *
 * Components form a step for the wizard when they are
 * added with the addPage() method. Use the AtWizardPage
 * interface to represent a step in the wizard.
 *
 *
 */
public class AtWizardDialog extends JDialog implements ActionListener{


  /**
   * Field initializers run after super() and before initialize(), so this exists when initialize()
   * reaches the check at its end.
   */
  LicenseProvider licenseProvider = new LicenseProvider();
  AtLicenseException licenseException;
  pp license;


  /**
   * The default text of the "Previous" button.
   */
  public final static String PREVIOUS = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");

  /**
   * The default text of the "Next" button.
   */
  public final static String NEXT = AtCommonResource.MESSAGE_RESOURCE.getText("Next");

  /**
   * The default text of the "Ok" button.
   */
  public final static String OK = AtCommonResource.MESSAGE_RESOURCE.getText("Ok");

  /**
   * The default text of the "Cancel" button.
   */
  public final static String CANCEL = AtCommonResource.MESSAGE_RESOURCE.getText("Cancel");

  /**
   * The default text of the "Help" button.
   */
  public final static String HELP = AtCommonResource.MESSAGE_RESOURCE.getText("Help");

  /**
   * The default text of the "Apply" button.
   */
  public final static String APPLY = AtCommonResource.MESSAGE_RESOURCE.getText("Apply");

  /**
   * The default text of the "Finish" button.
   */
  public final static String FINISH = AtCommonResource.MESSAGE_RESOURCE.getText("Finish");

  /**
   * The index is 0 until a page is shown, so calling showNext before any show call moves to index
   * 1.
   */
  private int currentPageIndex;

  protected Vector pages = new Vector();
  protected Container pageContainer;
  protected Container actionContainer;

  // buttons
  protected JButton B_Previous = new JButton(PREVIOUS);
  protected JButton B_Next     = new JButton(NEXT);
  protected JButton B_Ok       = new JButton(OK);
  protected JButton B_Cancel   = new JButton(CANCEL);
  protected JButton B_Help     = new JButton(HELP);
  protected JButton B_Apply    = new JButton(APPLY);
  protected JButton B_Finish   = new JButton(FINISH);

  protected Vector buttonActionListeners = new Vector();

  /**
   * Constructs a new AtWizardDialog with an empty title.
   */
  public AtWizardDialog(JFrame frame, boolean modal) {
    // The empty title lasts only until a page is displayed, since displayPage sets the page's
    // title.
    this(frame, "", modal);
  }

  /**
   * Constructs a new AtWizardDialog.
   */
  public AtWizardDialog(Frame frame, String title) {
    // This constructor always creates a non-modal dialog.
    this(frame, title, false);
  }


  /**
   * Constructs a new AtWizardDialog with an empty title.
   */
  public AtWizardDialog(Dialog dialog, boolean modal) {
    this(dialog, "", modal);
  }

  /**
   * Constructs a new AtWizardDialog.
   */
  public AtWizardDialog(Dialog dialog, String title) {
    this(dialog, title, false);
  }


  /**
   * Constructs a new AtWizardDialog.
   *
   * <code>AtWizardPages</code> are added using the <code>addPage</code>
   * method.
   */
  public AtWizardDialog(Frame frame, String title, boolean modal) {

    // initialize() and setSize must come before centering, which uses the dialog's final size.
    super(frame, title, modal);
    initialize();
    setSize(new Dimension(400, 400));
    AtComponentUtil.centerOnContainer(frame, this);
  }

  /**
   * Constructs a new AtWizardDialog.
   *
   * <code>AtWizardPages</code> are added using the <code>addPage</code>
   * method.
   */
  public AtWizardDialog(Dialog dialog, String title, boolean modal) {
    super(dialog, title, modal);
    initialize();
    setSize(new Dimension(400, 400));
    AtComponentUtil.centerOnContainer(dialog, this);
  }


  private void initialize(){

    AtInsetsPanel content = new AtInsetsPanel(new BorderLayout(5,5));
    content.setInsets(new Insets(10,10,10,10));

     pageContainer = new JPanel(new BorderLayout(5,5));

     // Buttons are right-aligned, in the order they are added below.
     actionContainer = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));

     content.add(pageContainer, BorderLayout.CENTER);
     content.add(actionContainer,BorderLayout.SOUTH);


     // Only Previous gets an explicit command. The other buttons report their label text as the
     // action command.
     B_Previous.setActionCommand(PREVIOUS);
     B_Previous.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(PREVIOUS));
     // Every button except B_Previous is replaced here before layout, so settings made on the
     // field-initialized instances apply only to B_Previous.
     B_Next     = new JButton(NEXT);
     B_Next.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(NEXT));
     B_Finish   = new JButton(FINISH);
     B_Finish.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(FINISH));
     B_Ok       = new JButton(OK);
     B_Ok.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(OK));
     B_Cancel   = new JButton(CANCEL);
     B_Cancel.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(CANCEL));
     B_Apply    = new JButton(APPLY);
     B_Apply.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(APPLY));
     B_Help     = new JButton(HELP);
     B_Help.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(HELP));

     actionContainer.add(B_Previous);
     actionContainer.add(B_Next);
     actionContainer.add(B_Finish);
     actionContainer.add(B_Apply);
     actionContainer.add(B_Ok);
     actionContainer.add(B_Cancel);
     actionContainer.add(B_Help);

     // The dialog listens to every button itself and forwards each event through actionPerformed.
     B_Previous .addActionListener(this);
     B_Next     .addActionListener(this);
     B_Ok       .addActionListener(this);
     B_Cancel   .addActionListener(this);
     B_Help     .addActionListener(this);
     B_Apply    .addActionListener(this);
     B_Finish   .addActionListener(this);



    // Escape hides and disposes the dialog directly, without notifying the button listeners.
    ActionListener closeListener = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        setVisible(false);
        dispose();
      }
    };

    KeyStroke closeKS = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    getRootPane().registerKeyboardAction(closeListener, closeKS, JComponent.WHEN_IN_FOCUSED_WINDOW);

    setContentPane(content);

    // license
    license = licenseProvider.checker.check();
    if(license == null && licenseException != null){
      throw new RuntimeException(licenseException.getMessage());
    }

  }



  /**
   * Retrieve the button that currently has focus in
   * this dialog.
   */
  public JButton getFocusedButton(){
    // Buttons are checked in layout order. The result is null when focus is on none of the seven,
    // for example inside a page.
    if (B_Previous.hasFocus()){
      return B_Previous;
    }
    else if (B_Next.hasFocus()){
      return B_Next;
    }
    else if (B_Finish.hasFocus()){
      return B_Finish;
    }
    else if (B_Apply.hasFocus()){
      return B_Apply;
    }
    else if (B_Ok.hasFocus()){
      return B_Ok;
    }
    else if (B_Cancel.hasFocus()){
      return B_Cancel;
    }
    else if (B_Help.hasFocus()){
      return B_Help;
    }
    else{
      return null;
    }
  }


  /**
   * Retrieve the Previous button used in the
   * AtWizardDialog interface.
   */
  public JButton getPreviousButton(){
    return B_Previous;
  }

  /**
   * Retrieve the Next button used in the
   * AtWizardDialog interface.
   */
  public JButton getNextButton(){
    return B_Next;
  }

  /**
   * Retrieve the Ok button used in the
   * AtWizardDialog interface.
   */
  public JButton getOkButton(){
    return B_Ok;
  }

  /**
   * Retrieve the Cancel button used in the
   * AtWizardDialog interface.
   */
  public JButton getCancelButton(){
    return B_Cancel;
  }

  /**
   * Retrieve the Help button used in the
   * AtWizardDialog interface.
   */
  public JButton getHelpButton(){
    return B_Help;
  }

  /**
   * Retrieve the Apply button used in the
   * AtWizardDialog interface.
   */
  public JButton getApplyButton(){
    return B_Apply;
  }

  /**
   * Retrieve the Finish button used in the
   * AtWizardDialog interface.
   */
  public JButton getFinishButton(){
    return B_Finish;
  }


  /**
   * Fire off the Action listeners
   *
   * @param e
   */
  public void actionPerformed(ActionEvent e){
    // The event is forwarded unchanged, so listeners tell buttons apart by its source or action
    // command. No navigation happens here.
    for (int i=0; i < buttonActionListeners.size();i++){
      ((ActionListener)buttonActionListeners.get(i)).actionPerformed(e);
    }
  }

  /**
   * Register <code>ActionListener</code> with the
   * <code>AtWizardDialog</code>. Listeners will
   * be notified whenever the user presses any of
   * the navigation buttons
   *
   * @param l <code>ActionListener</code>
   *
   */
  public void addButtonActionListener(ActionListener l){

    // Listeners equal to one already registered are ignored.
    if (!buttonActionListeners.contains(l)){
      buttonActionListeners.add(l);
    }
  }

  /**
   * Remove <code>ActionListener</code> from the <code>AtWizardDialog
   * </code>
   *
   * @param l <code>ActionListener
   */
  public void removeButtonActionListener(ActionListener l){
    buttonActionListeners.remove(l);
  }

  /**
   * Hide a button in the <code>AtWizardDialog </code>
   *
   * @param button  The button to hide.
   * @param visible The boolean value indicating whether the
   *        button should be visible or not.
   */
  public void hideButton(JButton button, boolean visible){
   // The flag is passed straight through, so true shows the button again.
   button.setVisible(visible);
  }


  /**
   * Add a component to the list of pages that will make
   * up the step in the wizard.
   */
  public void addPage(Component component){
    // A page already in the list is skipped silently.
    if (!pages.contains(component)){
      pages.add(component);
    }
  }


  /**
   * Add a component to the list of pages that will make up the step
   * in the wizard at an index.
   */
  public void addPage(Component component, int index){
    if (!pages.contains(component)){
      // Vector.add throws ArrayIndexOutOfBoundsException unless 0 <= index <= size. The duplicate
      // check happens first.
      pages.add(index, component);
    }
  }


  /**
   * Set a component to the list of pages that will make
   * up the step  in the wizard.
   *
   * Use this method if
   * you need to replace a page in a step.
   */
  public void setPageAt(Component component, int index){
    // This replaces the page without a duplicate check. The index must be below the page count.
    pages.setElementAt(component, index);
  }

  /**
   * Returns the page at the specified index.
   */
  public Component getPage(int index){
    return (Component)pages.get(index);
  }

  /**
   * Retrieve the index value of the page
   */
  public int getPageIndex(AtWizardPage page){
    // Returns -1 for a page that was never added.
    return pages.indexOf(page);
  }

  /**
   * Retrieve the index of the current
   * page shown in the wizard.
   */
  public int getCurrentPageIndex(){
    return currentPageIndex;
  }

  /**
   * Retrieve the number of pages
   */
  public int getPageCount(){
    return pages.size();
  }


  /**
   * Called by the showPage, showNext, showPrevious, showFirst
   * and showLast methods.
   *
   */
  private void displayPage(AtWizardPage page, int newIndex){

    // Clearing first keeps exactly one page in the container.
    pageContainer.removeAll();
    pageContainer.add(page, BorderLayout.CENTER);
    validate();

    setTitle(page.getPageTitle());
    JComponent toFocus = page.getFocusOwner();
    if (toFocus != null){
      toFocus.setFocusable(true);
      toFocus.setFocusTraversalKeysEnabled(true);
    }

    // When the page's focus owner is a button, Enter activates it. Otherwise the default button
    // set by an earlier page stays in effect.
    if( toFocus instanceof JButton){
      getRootPane().setDefaultButton((JButton)toFocus);
    }

    // The index is recorded only after the page is displayed.
    currentPageIndex = newIndex;

    ((JPanel)pageContainer).updateUI();

  }


  /**
   * Display the page at the component index.
   *
   */
  public void showPage(int index){
    // The element must implement AtWizardPage, otherwise the cast throws ClassCastException.
    AtWizardPage page = (AtWizardPage)pages.get(index);
    displayPage(page, index);
  }

  /**
   * Display the specified page
   */
  public void showPage(AtWizardPage page ){
    if (pages.contains(page)){
      displayPage(page, pages.indexOf(page));
    }
    else{
      throw new RuntimeException("Component was never added as a page to this wizard.");
    }
  }

  /**
   * Display the next page
   */
  public void showNext(){

    // Example: with 3 pages at index 2, next would be 3, which is not below 3, so this throws.
    if (((currentPageIndex+1) < pages.size()) && ((currentPageIndex+1) >= 0)){
      int next = currentPageIndex+1;
      AtWizardPage page = (AtWizardPage)pages.get(next);
      displayPage(page, next);
    }
    else{
      throw new RuntimeException("NEXT: There are no more components to show.");
    }
  }

  /**
   * Display the Previous page
   */
  public void showPrevious(){

    // At index 0, previous would be -1, so this throws.
    if (((currentPageIndex-1) < pages.size()) && ((currentPageIndex-1) >= 0)){
      int previous = currentPageIndex-1;
      AtWizardPage page = (AtWizardPage)pages.get(previous);
      displayPage(page, previous);
    }
    else{
      throw new RuntimeException("PREVIOUS: There are no more components to show.");
    }

  }


  /**
   * Display the Last page of the step
   */
  public void showLast() {

    // With no pages this does nothing, unlike showNext and showPrevious, which throw.
    if (pages.size() > 0){
      AtWizardPage page = (AtWizardPage)pages.get(pages.size()-1);
      displayPage(page, pages.size()-1);
    }
  }

  /**
   * Display the first page of the step
   */
  public void showFirst() {
    if (pages.size() > 0){
      AtWizardPage page = (AtWizardPage)pages.get(0);
      displayPage(page, 0);
    }

  }


  /**
   * The nested checker writes the enclosing dialog's licenseException and returns null on failure
   * instead of throwing.
   */
  class LicenseProvider implements Serializable{

    LicenseChecker checker = new LicenseChecker();

    class LicenseChecker implements Serializable{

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

        pp load() throws AtLicenseException{

          try{
            // Any Throwable, including Errors, is wrapped, so check() has a single exception type
            // to catch.
            return new llx().llck(1);
          }catch (Throwable th){
            throw new AtLicenseException(th);
          }
        }
      }
    }


  }

}
