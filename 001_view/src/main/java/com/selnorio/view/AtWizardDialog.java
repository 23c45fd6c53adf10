package com.selnorio.view;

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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
* <p>This is a simple Multi-Step Wizard Dialog.  Pages are kept in the order they are added
* and can be shown by index or navigated with the next/previous methods.
* All wizard button clicks are forwarded to the registered button ActionListeners.
* Pressing Escape hides and disposes the dialog.</p>
*/
public class AtWizardDialog extends JDialog implements ActionListener {

    //=========================================================================
    // public class static variables
    //=========================================================================
    
    static{
        //check for security before loading library.
        try{
            // Runs once, when the class is first loaded. A failed check makes class initialization
            // fail, so the dialog class cannot be used afterwards. Only the message text of the
            // original exception is kept.
            LicenseChecker.checkSecurity();
        } catch (Exception ex) {
            //RuntimeException is unchecked
            throw new RuntimeException(ex.getMessage());
            
        }
    }//eof static initializer
    
    /**
    * Text for button to invoke previous page display method.
    * Mnemonics set accordingly.
    */
    public static final String PREVIOUS = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
    
    
    /**
    * Text for button to invoke next page display method.
    * Mnemonics set accordingly.
    */
    public static final String NEXT = AtCommonResource.MESSAGE_RESOURCE.getText("Next");
    
    
    /**
    * Text for the ok button.
    * Mnemonics set accordingly.
    */
    public static final String OK = AtCommonResource.MESSAGE_RESOURCE.getText("Ok");
    
    /**
    * Text for button to cancel current edit process.
    * Mnemonics set accordingly.
    */
    public static final String CANCEL = AtCommonResource.MESSAGE_RESOURCE.getText("Cancel");
    
    
    
    /**
    * Text for button to invoke helps.
    * Mnemonics set accordingly.
    */
    public static final String HELP = AtCommonResource.MESSAGE_RESOURCE.getText("Help");
    
    /**
    * Text for button to apply current edits.
    * Mnemonics set accordingly.
    */
    public static final String APPLY = AtCommonResource.MESSAGE_RESOURCE.getText("Apply");
    /**
    * Text for the finish button.
    * Mnemonics set accordingly.
    */
    public static final String FINISH = AtCommonResource.MESSAGE_RESOURCE.getText("Finish");
    //=========================================================================
    // Protected instance variables 
    //=========================================================================
    /** 
    * A <code>Vector</code> containing the wizard pages. */
    protected Vector pages = new Vector();
    /**
    * A <code>Container</code> container for the components
    * that will go in the <code>BorderLayout.CENTER</code> portion
    * of  wizard panel.  */
    protected Container pageContainer; 
    /**
    * A <code>Container</code> container that holds all the action buttons.
    */
    protected Container actionContainer;
    
    /**
    * The current page being display.  The pages vector starts from 0 index.
    */
    private int currentPageIndex;
    /**
    * The previous button.
    */
    protected JButton B_Previous = new JButton(PREVIOUS);
    /**
    * The next button.
    */
    protected JButton B_Next = new JButton(NEXT);
    /**
    * The ok button.
    */
    protected JButton B_Ok = new JButton(OK);
    /**
    * The cancel button.
    */
    protected JButton B_Cancel = new JButton(CANCEL);
    /**
    * The Help button.
    */
    protected JButton B_Help = new JButton(HELP);
    /**
    * The Apply button.
    */
    protected JButton B_Apply = new JButton(APPLY);
    /**
    * The Finish button.
    */
    protected JButton B_Finish = new JButton(FINISH);
    
    /**
     * A vector containing the registered wizard ActionListeners.  
     * All wizard button ActionEvent will 
     * be forwarded to these ActionListeners.  The actionPerformed() methods 
     * will be called sequentially.  
     */
    protected Vector buttonActionListeners = new Vector();
    
    
    // ========================================================================
    //  Constructor(s)
    // ========================================================================
    /**
    * Constructs a new WizardDialog.  This constructor is used for the following use case:
    * Use case - create a dialog with a given parent frame and the dialog is modal.
    * @param parentFrame - the parent frame.
    * @param modal - boolean.  If true, this dialog is modal.  Otherwise, it is not modal.
    */
    public AtWizardDialog(JFrame parentFrame,boolean modal){
        // Delegates with an empty title. A JFrame is a Frame, so this reaches the Frame, String,
        // boolean constructor.
        this(parentFrame,"",modal);
    }
    
    /**
    * Constructs a new WizardDialog.  This constructor is used for the following use case:
    * Use case - create a NON modal dialog with a given title and the dialog parent is a frame.
    * @param parentFrame - the parent frame.
    * @param title - the title to set for this dialog.
    */
    public AtWizardDialog(Frame parentFrame,String title){
        // Titled constructors without a modal flag always create a non-modal dialog.
        this(parentFrame,title,false);
    }
    /**
    * Constructs a new WizardDialog.  This constructor is used for the following use case:
    * Use case - create a dialog with a given parent dialog and the dialog is modal.
    * @param parentDlg - the parent dialog.
    * @param modal - boolean.  If true, this dialog is modal.  Otherwise, it is not modal.
    */
    public AtWizardDialog(Dialog parentDlg,boolean modal){
        // Delegates with an empty title to the Dialog, String, boolean constructor.
        this(parentDlg,"",modal);
    }
    /**
    * Constructs a new WizardDialog.  This constructor is used for the following use case:
    * Use case - create a NON modal dialog with a given title and the dialog parent is a dialog.
    * @param parentDlg - the parent dialog.
    * @param title - the title to set for this dialog.
    */
    public AtWizardDialog(Dialog parentDlg,String title){
        this(parentDlg,title,false);
    }
    /**
    * Constructs a new WizardDialog.  This constructor is used for the following use case:
    * Use case - create a dialog with a given parent frame and the dialog is modal. parent pos center.
    * @param parentFrame - the parent frame.
    * @param title - the title to set for this dialog.
    * @param modal - boolean.  If true, this dialog is modal.  Otherwise, it is not modal.
    */
    public AtWizardDialog(Frame parentFrame,String title,boolean modal){
        // The size is fixed at 400 by 400 and pack is never called, so page preferred sizes do not
        // size the dialog.
        super(parentFrame,title,modal);
        initLayout();
        this.setSize(new Dimension(400,400));
        AtComponentUtil.centerOnContainer(parentFrame,this);
        
    }
    
    /**
    * Constructs a new WizardDialog.  This constructor is used for the following use case:
    * Use case - create a dialog with a given parent dialog and the dialog is modal, the 
    * parent position center.
    * @param parentDlg - the parent dialog.
    * @param title - the title to set for this dialog.
    * @param modal - boolean.  If true, this dialog is modal.  Otherwise, it is not modal.
    */
    public AtWizardDialog(Dialog parentDlg,String title,boolean modal){
        super(parentDlg,title,modal);
        initLayout();
        this.setSize(new Dimension(400,400));
        AtComponentUtil.centerOnContainer(parentDlg,this);
    }
    
    
    //=========================================================================
    // Init methods
    //=========================================================================
    
    private void initLayout(){
        // Outer panel: a 10 pixel margin on every side and a 5 pixel gap between the page area
        // (CENTER) and the button row (SOUTH).
        AtInsetsPanel p = new AtInsetsPanel(new BorderLayout(5,5)); 
        p.setInsets(new Insets(10,10,10,10));
        pageContainer = new JPanel(new BorderLayout(5,5));
        // TRAILING pushes the button row to the end edge. Buttons appear in the order they are
        // added below.
        actionContainer = new JPanel(new FlowLayout(FlowLayout.TRAILING,5,5));
        p.add(pageContainer,BorderLayout.CENTER);
        p.add(actionContainer,BorderLayout.SOUTH);
        //place the buttons.
        B_Previous.setActionCommand(PREVIOUS);
        // Each mnemonic is looked up by the button's displayed text, not by a separate key.
        B_Previous.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(PREVIOUS));
        // Every button except Previous is created again here, replacing the field-initializer
        // instance. The getters and subclasses see these new instances.
        B_Next = new JButton(NEXT);
        B_Next.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(NEXT));
        B_Finish = new JButton(FINISH);
        B_Finish.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(FINISH));
        B_Ok = new JButton(OK);
        B_Ok.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(OK));
        B_Cancel = new JButton(CANCEL);
        B_Cancel.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(CANCEL));
        B_Apply = new JButton(APPLY);
        B_Apply.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(APPLY));
        B_Help = new JButton(HELP);
        B_Help.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(HELP));
        // This add order is the on-screen order of the button row.
        actionContainer.add(B_Previous);
        actionContainer.add(B_Next);
        actionContainer.add(B_Finish);
        actionContainer.add(B_Apply);
        actionContainer.add(B_Ok);
        actionContainer.add(B_Cancel);
        actionContainer.add(B_Help);
        //setup the listeners.
        B_Previous.addActionListener(this);
        B_Next.addActionListener(this);
        B_Ok.addActionListener(this);
        B_Cancel.addActionListener(this);
        B_Help.addActionListener(this);
        B_Apply.addActionListener(this);
        B_Finish.addActionListener(this);
        
		//attach esc to dispose on close action of dialog
		ActionListener closeAction = new ActionListener(){
			// Escape hides and disposes the dialog without notifying the registered button
			// listeners.
			public void actionPerformed(ActionEvent e){
				AtWizardDialog.this.setVisible(false);
				AtWizardDialog.this.dispose();
			}
		};
		// No modifier keys, so only a plain Escape press matches.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		// WHEN_IN_FOCUSED_WINDOW fires while focus is anywhere inside this dialog, not only on the
		// root pane.
		this.getRootPane().registerKeyboardAction(closeAction,escape,JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setContentPane(p);
		// The title-bar close button does nothing by itself. In this class, Escape is the only
		// path that closes the dialog.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * This method determines what button has focus and return it
     */
    //=========================================================================
    // Getter & Setters
    //=========================================================================
    public JButton getFocusedButton(){
        //if previous btn has focus
        if(B_Previous.hasFocus()) return B_Previous;
        //if next btn has focus
        if(B_Next.hasFocus()) return B_Next;
        //if Finish btn has focus
        if(B_Finish.hasFocus()) return B_Finish;
        //if Apply btn has focus
        if(B_Apply.hasFocus()) return B_Apply;
        //if Ok btn has focus
        if(B_Ok.hasFocus()) return B_Ok;
        //if Cancel btn has focus
        if(B_Cancel.hasFocus()) return B_Cancel;
        //if Help btn has focus
        if(B_Help.hasFocus()) return B_Help;
        // Reached when focus is on a page component or outside the dialog.
        return null;
    }//eof get focused button
    
    public JButton getPreviousButton(){
        return this.B_Previous;
    }
    
    public JButton getNextButton(){
        return this.B_Next;
    }
    
    public JButton getOkButton(){
        return this.B_Ok;
    }
    
    public JButton getCancelButton(){
        return this.B_Cancel;
    }
    
    public JButton getHelpButton(){
        return this.B_Help;
    }
    
    public JButton getApplyButton(){
        return this.B_Apply;
    }
    
    public JButton getFinishButton(){
        return this.B_Finish;
    }
    
    
    //=========================================================================
    // ActionListener Interface Implementations
    //=========================================================================
    
    /**
     * This method implements the ActionListener interface.
     * The <code>actionPerformed()</code> method will forward the event to
     * the registered wizard ActionListeners.
     */
    public void actionPerformed(ActionEvent ae){
        // Listeners receive the same event in registration order. If one throws, the remaining
        // listeners are not called for that event.
        for(int i=0;i<buttonActionListeners.size();i++){
            ((ActionListener)buttonActionListeners.get(i)).actionPerformed(ae);
        }//eof for loop
        
    }//eof action performed
    
    
    
    /**
     * This method adds an ActionListener to the wizard dialog.  The
     * <code>actionPerformed()</code> method of the ActionListener will be
     * called when a button is clicked.  Listeners are called in the order
     * they were added; a listener already registered is not added again.
     * @param l The ActionListener to add.
     */
    public void addButtonActionListener(ActionListener l){
        // contains uses equals, so a listener equal to one already registered is ignored.
        if(!buttonActionListeners.contains(l)){
            buttonActionListeners.add(l);
        }//eof if
    }//eof add action listener
    
    /**
     * This method removes an ActionListener from the wizard dialog.
     * @param l The ActionListener to remove.
     */
    public void  removeButtonActionListener(ActionListener l){
        // Removes the first matching entry. Does nothing if the listener was never added.
        buttonActionListeners.remove(l);
    }//eof remove button action listener
    
    /**
     * This method is to hide/unhide the buttons on the wizard screen.
     */
    public void hideButton(JButton button, boolean visible){
        // Despite the method name, true shows the button and false hides it.
        button.setVisible(visible);
    }
    
    //=========================================================================
    // Public API
    //=========================================================================
    /**
    * <p>Adds the component to the wizard.</p>
     * <p><tt>Vector.contains()</tt> is used to determine if the component already exists.
     * If the component already exists in the vector, the component is not added a second time.</p>
    */
    public void addPage(Component page){
        // Components that keep Object.equals are compared by identity here.
        if(!pages.contains(page))
            pages.add(page);
    }
    
    /**
    * Adds the page to the wizard at the specified index,
    * unless it was already added.
    */
    public  void addPage(Component page,int displayPageIndex){
        // Inserting shifts later pages up by one, but currentPageIndex is left as it is. A page
        // already present is ignored and the index is not checked.
        if(!pages.contains(page))
            pages.add(displayPageIndex,page);
    }
    
    /**
    * Sets the Component for the give page at the specified index.
    * @throws ArrayIndexOutOfBoundsException if the index is out of range
    */
    public void setPageAt(Component comp, int indexNumber){
        // Replaces the entry only. The component on screen is not redisplayed, and no duplicate
        // check is made.
        this.pages.setElementAt(comp,indexNumber);
    }
    
    /**
    * Gets a page from the array based on the specified index.
    * The first index starts from 0.
    * @throws ArrayIndexOutOfBoundsException if the index is out of range
    */
    public Component getPage(int indexNumber){
        return (Component)this.pages.get(indexNumber);
    }
    
    /**
    * Gets the page index for the specified page.
    * If the specified page does not exist in the collection
    * of pages, the return value is -1.
    */
    public int getPageIndex(AtWizardPage page){
        // Returns the index of the first page equal to the argument, or -1.
        return pages.indexOf(page);
    }
    
    /**
    * Gets the current page that is displayed in the dialog
    * starting from 0 until page count - 1
    */
    public int getCurrentPageIndex(){
        // Is 0 before any page has been shown, even when there are no pages.
        return this.currentPageIndex;
    }
    
    /**
    * Gets the number of pages
    * The number of pages is the size of the array.
    */
    public int getPageCount(){
        return pages.size();
    }
    //=========================================================================
    // Display Management methods
    //=========================================================================
    
    
    //++++++++++++++++++Display Methods +++++++++++++++++++++++++++++++++++++++
    private void displayPage(AtWizardPage page,int index){
        // The page area holds exactly one page at a time.
        pageContainer.removeAll();
        pageContainer.add(page,BorderLayout.CENTER);
        // The new page is laid out before its title and focus are applied.
        validate();
        
        // The page title replaces the title given to the constructor.
        this.setTitle(page.getPageTitle());
        
        JComponent comp = page.getFocusOwner();
        // instanceof is false for null. The default button changes only when the page's focus
        // owner is a JButton; otherwise the previous default button stays.
        if(comp != null){
            comp.setFocusable(true);
            comp.setFocusTraversalKeysEnabled(true);
        }
        //set the default button based on the button focus owner
        if(comp instanceof JButton) 
            this.getRootPane().setDefaultButton((JButton)comp);
        
        //do the rest here.
        this.currentPageIndex = index;
        //repaint the page.
        ((JPanel)this.pageContainer).updateUI();
        
    }//eof go to
    /**
    * Shows the page at the specified index
    * @param indexNumber - int, the index number within the array, starting from 0.
    * @throws ArrayIndexOutOfBoundsException if the index is out of range
    */
    public void showPage(int indexNumber){
        // A page added through addPage(Component) that is not an AtWizardPage fails this cast with
        // ClassCastException.
        AtWizardPage page = (AtWizardPage)pages.get(indexNumber);
        displayPage(page,indexNumber);
    }
    
    /**
    * Shows a page that was already added to the wizard by way of <tt>addPage()</tt> method.
    * If the page was not already inserted into the wizard, this method throws a
    * runtime exception.
    * @param page - the page to show.
    */
    public void showPage(AtWizardPage page){
        if(pages.contains(page)){
            // If pages are equal by equals, the index of the first match is recorded.
            displayPage(page,pages.indexOf(page));
        }else{
            throw new RuntimeException("Component was never added as a page to this wizard.");
        }
    }
    
    
    /**
    * Shows the next page in the vector.
    * If there is no next page (if current page is the last one),
    * this method throws new  {@link java.lang.RuntimeException}
    */
    public void showNext(){
        // Because the index starts at 0, the first showNext on a fresh dialog shows index 1, not
        // 0. With 3 pages at index 2, 3 < 3 is false and this throws.
        if((this.currentPageIndex + 1) < this.pages.size() && (this.currentPageIndex + 1) >= 0 ){
            int index = this.currentPageIndex + 1;
            AtWizardPage page = (AtWizardPage)pages.get(index);
            displayPage(page, index);
            
        }else{
            throw new RuntimeException("NEXT: There are no more components to show.");
        }
    }
    /**
    * Shows the previous page in the vector.
    * If there is no previous page (if current page is the first one),
    * this method throws new  {@link java.lang.RuntimeException}
    */
    public void showPrevious(){
        // At index 0, -1 >= 0 is false, so this throws.
        if((this.currentPageIndex - 1) < this.pages.size() && (this.currentPageIndex - 1) >= 0 ){
            int index = this.currentPageIndex - 1;
            AtWizardPage page = (AtWizardPage)pages.get(index);
            displayPage(page, index);
            
        }else{
            throw new RuntimeException("PREVIOUS: There are no more components to show.");
        }
    }
    
    /**
    * Shows the last page in the vector.
    */
    public void showLast(){
        // An empty wizard makes this a no-op, whereas showNext and showPrevious throw.
        if(this.pages.size() > 0){
            AtWizardPage page = (AtWizardPage)pages.get(pages.size() - 1);
            displayPage(page, pages.size() - 1);
        }
    }
    
    /**
    * Shows the first page in the vector.
    */
    public void showFirst(){
        // An empty wizard makes this a no-op.
        if(this.pages.size() > 0){
            AtWizardPage page = (AtWizardPage)pages.get(0);
            displayPage(page, 0);
        }
    }
    
    
    
}//eof class
