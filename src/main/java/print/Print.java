/*
 * Holds the five text values of one print template, and Java serialization writes the object
 * whole, so the field set and serialVersionUID together decide which saved files can still be read
 * back.
 */
package print;

import java.io.Serializable;

public class Print implements Serializable{
	/**
	 * Changing this makes earlier saved templates fail to deserialize.
	 */
	private static final long   serialVersionUID = 1L; 

	public static long getSerialVersionUID()
	{ 
	  return serialVersionUID; 
	} 
	
	public Print()
	{
		
	} 


	
	
	public String getApplyList()
	{
		return applyList;
	}

	public void setApplyList(String applyList)
	{
		this.applyList=applyList;
	}
	
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	
	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes=notes;
	}
	
	public String getPaperSize()
	{
		return paperSize;
	}

	public void setPaperSize(String paperSize)
	{
		this.paperSize=paperSize;
	}
	public String getTemplateContent()
	{
		return templateContent;
	}

	public void setTemplateContent(String templateContent)
	{
		this.templateContent=templateContent;
	}
	
	/**
	 * These are public as well as behind accessors, and each stays null until it is set.
	 */
	public String	 name ;
	public String 	applyList	 ;	
	public String	 paperSize ;
	public String	 notes	 ;	
	public String   templateContent	 ;	

}
