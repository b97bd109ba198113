/*
 * Shows a window for editing a print template's name, target, paper size, notes and body text, and
 * loads and saves that template as a serialized Print object. The button handler copies values
 * between the form fields and a Print instance in either direction. The shared state is filename:
 * it is null until a file is opened without error or first saved, and once it is set, each later
 * save writes to that path without asking. TemFileFilter narrows the file dialogs to names ending
 * in ".template".
 */
package print;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class PrintTempPanel extends JFrame
	implements	ActionListener
{
	/**
	 * This is a standalone entry point, and closing the window ends the whole JVM through
	 * System.exit.
	 */
	public static void main(String[] args)
	{
		JFrame F = new PrintTempPanel();
        F.setSize(new Dimension (440, 436));
        F.setLocation (100, 100);

        F.addWindowListener (
            new WindowAdapter ()
            {
                public void windowClosing (WindowEvent e)
                {
                    System.exit (0);
                }
            });
             F.setVisible (true);
	}
	

	public PrintTempPanel()
	{
		super("模版");
    	// use the system look and feel
        try {
            // If the platform look and feel cannot be set, the trace is printed and Swing's
            // default look is kept.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        

		m_JLname			= new JLabel("名称       ");
		m_JLapplylist		= new JLabel("应用对象");
		m_JLpapersize		= new JLabel("纸张大小");
		m_JLnotes			= new JLabel("备注       ");
		m_JLtemplateContent	= new JLabel(" 内容:");
		
		m_namefield				= new JTextField(30);
		m_applylistfield 		= new JTextField(30);
		m_papersizefield		= new JTextField(30);
		m_notesfield			= new JTextField(30);
		m_contentArea 			= new JTextArea();

		m_JBopen		= new JButton("打开");
        m_JBopen.addActionListener(this);
        m_JBopen.setActionCommand("open");
		m_JBsave	  	= new JButton("保存");
		m_JBsave.addActionListener(this);
		m_JBsave.setActionCommand("save");
   
    
		JPanel namepanel	   =	new JPanel();
		namepanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		namepanel.add(m_JLname);
		namepanel.add(m_namefield);
		JPanel applylistpanel	   =	new JPanel();
		applylistpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		applylistpanel.add(m_JLapplylist);
		applylistpanel.add(m_applylistfield);
		JPanel papersizepanel	   =	new JPanel();
		papersizepanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		papersizepanel.add(m_JLpapersize);
		papersizepanel.add(m_papersizefield);
		JPanel notespanel	   =	new JPanel();
		notespanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		notespanel.add(m_JLnotes);
		notespanel.add(m_notesfield);
		JPanel m_JBpanel	   =	new JPanel();
		m_JBpanel.setLayout(new FlowLayout());
		m_JBpanel.add(m_JBopen);
		m_JBpanel.add(m_JBsave);
    
		// The grid has five equal-height rows: the four label-and-field rows and the content
		// label. The text area sits in the center of the outer BorderLayout, so it takes all
		// remaining height.
		JPanel GridPanel =new JPanel(new GridLayout(5,1));
		GridPanel.add(namepanel);
		GridPanel.add(applylistpanel);
		GridPanel.add(papersizepanel);
		GridPanel.add(notespanel);
		GridPanel.add(m_JLtemplateContent);

        JPanel m_panel 	= new JPanel();
        m_panel.setLayout(new BorderLayout());
        m_panel.add(GridPanel,"North");
        m_panel.add(new JScrollPane(m_contentArea),"Center");
        m_panel.add(m_JBpanel,"South");
        m_panel.setBorder(BorderFactory.createTitledBorder("打印模式设置"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_panel);

	}

	//按钮动作相应事件
	public void actionPerformed(ActionEvent ex)
	{
		// Dispatches on the command strings set on the two buttons, not on the button objects
		// themselves.
		if(ex.getActionCommand().equals("open"))	
        {
            
        	JFileChooser	fDialog = new JFileChooser();
            FileFilter speFileFilter = new TemFileFilter(this,"template");
          
        	// The filter is added as one choice, so the dialog still also offers its default
        	// all-files option.
        	fDialog.addChoosableFileFilter(speFileFilter);   
        	int result = fDialog.showOpenDialog(this);
            if (result ==JFileChooser.APPROVE_OPTION) 
            {
            	File file = fDialog.getSelectedFile();
            	System.out.println(file.getAbsolutePath());
            	try (FileInputStream filein = new FileInputStream(file);
                	ObjectInputStream objectin = new ObjectInputStream(filein)) {
                	// The filter must be installed before the first readObject. It admits only
                	// Print and String, so any other class in the stream makes readObject throw,
                	// which lands in the catch below with the form left unchanged.
                	objectin.setObjectInputFilter(
                			ObjectInputFilter.Config.createFilter("print.Print;java.lang.String;!*"));
                	Print p = (Print)objectin.readObject();
                
                	// A null field from the file clears the text component rather than failing.
                	m_namefield			 		.setText(p.getName());
                	m_applylistfield	 		.setText(p.getApplyList());
                	m_papersizefield			.setText(p.getPaperSize());
                	m_notesfield 				.setText(p.getNotes());
                	m_contentArea				.setText(p.getTemplateContent());
                	// The path is remembered only once the file has loaded, so that a later save
                	// overwrites this same file and never one that failed to open.
                	filename = file.getAbsolutePath();
                	
                	objectin.close();
                	}
                catch (Exception e)
               	{
              	e.printStackTrace();
               	}
            
            }    
            
        }
	    else if(ex.getActionCommand().equals("save"))
        {
	    	// Any failure in either branch is printed to the console and shown in an error message.
	    	try {  
	    		// With a known path the form is written straight back to it, replacing the file's
	    		// contents with no confirmation.
	    		if( filename!= null)
		    		{
		        		try (FileOutputStream fileout = new FileOutputStream(filename);
		        		ObjectOutputStream objectout = new ObjectOutputStream(fileout)) {
		        		Print p = new Print();
		        		p.setName(m_namefield.getText());
		        		p.setApplyList(m_applylistfield.getText());
		        		p.setPaperSize(m_papersizefield.getText());
			        	p.setNotes(m_notesfield.getText());
			        	p.setTemplateContent(m_contentArea.getText());
			        	objectout.writeObject(p);
			        	objectout.flush();
			        	objectout.close();
		        		}
	    		} else
	    		{
	    					        	// On the first save the chosen path is used as given, so
	    					        	// no ".template" extension is added if the user leaves it
	    					        	// off.
	    					        	JFileChooser	fDialog = new JFileChooser();
	    		            fDialog.addChoosableFileFilter(new TemFileFilter(this,"template"));   
	    		        
	    		        	int result = fDialog.showSaveDialog(this);
	    		            if (result ==JFileChooser.APPROVE_OPTION) 
	    		            {
	    		            	File file = fDialog.getSelectedFile();
	    		            	// The path is stored before writing, so from here on saves skip
	    		            	// the dialog.
	    		            	filename = file.getAbsolutePath();
	    		            	
	    		        		try (FileOutputStream fileout = new FileOutputStream(filename);
	    		        		ObjectOutputStream objectout = new ObjectOutputStream(fileout)) {
	    		        		Print p = new Print();
	    		        		
	    		        		p.setName(m_namefield.getText());
	    		        		p.setApplyList(m_applylistfield.getText());
	    		        		p.setPaperSize(m_papersizefield.getText());
	    			        	p.setNotes(m_notesfield.getText());
	    			        	p.setTemplateContent(m_contentArea.getText());
	    			        	objectout.writeObject(p);
	    			        	objectout.flush();
	    			        	objectout.close();
	    		        		}
	    		            }    
	    		 	
	    		 
	    		}
	    	       }catch(Exception e)
               	{
              	e.printStackTrace();
              	JOptionPane.showMessageDialog(this, "保存失败: " + e.getMessage(), "模版", JOptionPane.ERROR_MESSAGE);
               	}      

        }

	}
	/**
	 * Lets through only directories and files whose extension matches ext.
	 */
	static class TemFileFilter extends FileFilter 
	{
		final PrintTempPanel owner;
        String ext;
    
        public TemFileFilter(PrintTempPanel panel,String ext)
        {
        	this.owner = panel;
        	this.ext = ext;
        }
    
        public boolean accept(File f) 
        {
        	// Directories pass so the user can still browse into folders.
        	if (f.isDirectory()) {
        		return true;
        	}
    
        	String s = f.getName();
        	int i = s.lastIndexOf('.');
        
        	// The dot must be neither first nor last. For example, "a.template" gives i=1 and the
        	// extension "template", while ".template" (i=0) and "a." are rejected. The file's
        	// extension is lowercased, so "A.TEMPLATE" also matches, but ext itself is compared as
        	// given.
        	if (i > 0 &&  i < s.length() - 1) 
        	{
        		String extension = s.substring(i+1).toLowerCase();
        		if (extension.equals(ext)) 
       				return true;
        		else
        			return false;
        	}
        
        	return false;
        }
        public String getDescription() 
        {
        	// Only the "template" extension gets a label; any other ext shows an empty
        	// description.
        	if (ext.equals("template"))
        		return "*.template";
        	else
        		return "";
        }
	}

	//标签和文本框
	private JLabel 			    m_JLname, m_JLapplylist,m_JLpapersize, 
											m_JLnotes,m_JLtemplateContent;
	
	private JTextField			m_namefield, m_applylistfield,
										m_papersizefield, m_notesfield;
	
	private JTextArea           m_contentArea;
	//按钮
	private JButton 		    m_JBopen,m_JBsave;
	/**
	 * Null means no file has been chosen yet, which makes the next save open a dialog.
	 */
	private String 				filename=null;
}
