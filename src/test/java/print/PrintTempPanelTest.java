/*
 * Drives the window that PrintTempPanel.main builds: clicks its real buttons on the event thread
 * and answers the JFileChooser dialog that each click opens. Needs a display (Xvfb on Linux).
 */
package print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintTempPanelTest
{
	/**
	 * TemporaryFolder gives each test an empty root directory and deletes it after the test, so
	 * files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One value per text component, in the order find walks the form; print and assertPrint map
	 * these positions to name, apply list, paper size, notes and template content. The last value
	 * holds a newline to check that multi-line text survives a save and an open.
	 */
	private static final String[] VALUES = {"发票", "客户", "A4", "两份", "第一行\n第二行"};

	@After
	public void closeWindows() throws Exception
	{
		// Disposes every window, including a chooser or message dialog left open by a failed
		// assertion, so the next test's awaitDialog cannot find a stale dialog.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	public void saveWritesTemplateThenSavesAgainToSameFileWithoutDialog() throws Exception
	{
		PrintTempPanel frame = start();
		setFields(frame, VALUES);
		File file = new File(tmp.getRoot(), "invoice.template");
		click(frame, "保存");
		answerDialog(file);
		assertPrint(VALUES, read(file));

		String[] changed = VALUES.clone();
		changed[0] = "发票2";
		setFields(frame, changed);
		click(frame, "保存");
		// After the first approved save, the second click must write at once: no chooser may show,
		// yet the file must hold the changed name.
		assertNull(openDialog(JFileChooser.class));
		assertPrint(changed, read(file));
	}

	@Test
	public void saveThatCannotWriteShowsError() throws Exception
	{
		PrintTempPanel frame = start();
		click(frame, "保存");
		// The parent directory does not exist, so the write fails and the test expects an
		// error-level JOptionPane.
		answerDialog(new File(tmp.getRoot(), "missing/x.template"));
		assertEquals(JOptionPane.ERROR_MESSAGE, awaitDialog(JOptionPane.class).getMessageType());
	}

	@Test
	public void openShowsFileValuesAndCancelLeavesForm() throws Exception
	{
		File file = write(print(VALUES));
		PrintTempPanel frame = start();
		click(frame, "打开");
		answerDialog(file);
		assertEquals(Arrays.asList(VALUES), fieldValues(frame));

		setFields(frame, "a", "b", "c", "d", "e");
		click(frame, "打开");
		// A null file cancels the chooser, and the form must keep the values typed just before.
		answerDialog(null);
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), fieldValues(frame));
	}

	@Test
	public void openOfAnotherSerializedObjectIsRejectedAndFormStays() throws Exception
	{
		// The stream's top object is a list, not a Print; the test asserts that the panel leaves
		// the form as it was and never runs Marker.readObject.
		File file = write(new ArrayList<>(Arrays.asList(new Marker())));
		PrintTempPanel frame = start();
		setFields(frame, "a", "b", "c", "d", "e");
		click(frame, "打开");
		answerDialog(file);
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), fieldValues(frame));
		assertFalse("the rejected stream was still read", Marker.read);

		// After the failed open, a save must still ask for a file; cancelling that chooser must
		// leave the file's bytes unchanged.
		byte[] bytes = Files.readAllBytes(file.toPath());
		click(frame, "保存");
		answerDialog(null);
		assertArrayEquals("save overwrote the file that failed to open", bytes, Files.readAllBytes(file.toPath()));
	}

	/** Tells whether a stream holding it got as far as reading it. */
	static class Marker implements Serializable
	{
		/**
		 * Static because the deserialized instance is never reachable from the test, and volatile
		 * because the event thread sets it while the test thread reads it; nothing resets it.
		 */
		static volatile boolean read;

		private void readObject(ObjectInputStream in) throws Exception
		{
			read = true;
		}
	}

	@Test
	public void temFileFilterAcceptsDirectoriesAndTemplateFilesOnly() throws Exception
	{
		PrintTempPanel.TemFileFilter filter = new PrintTempPanel.TemFileFilter(null, "template");
		assertTrue(filter.accept(tmp.getRoot()));
		assertTrue(filter.accept(new File("a.template")));
		assertTrue(filter.accept(new File("A.TEMPLATE")));
		// Each name lacks a non-empty base name before the suffix or has another suffix, so each
		// must be refused.
		for (String name : new String[] {"a.txt", "template", ".template", "a."})
			assertFalse(name, filter.accept(new File(name)));
		assertEquals("*.template", filter.getDescription());
		assertEquals("", new PrintTempPanel.TemFileFilter(null, "txt").getDescription());
	}

	private static PrintTempPanel start() throws Exception
	{
		// Frames from earlier tests can still be listed after dispose, so the new frame is found
		// by comparing against this snapshot.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> PrintTempPanel.main(new String[0]));
		for (Frame f : Frame.getFrames())
			if (f instanceof PrintTempPanel && !before.contains(f))
				return (PrintTempPanel) f;
		throw new AssertionError("no window");
	}

	/** Clicks the button later on the event thread, since a dialog it opens blocks the click. */
	private static void click(Container frame, String text) throws Exception
	{
		AbstractButton button = (AbstractButton) find(frame, AbstractButton.class).stream()
				.filter(b -> text.equals(((AbstractButton) b).getText())).findFirst().get();
		// doClick runs later because a modal dialog it opens would block invokeAndWait; the empty
		// invokeAndWait then returns once the click has run, either finished or paused in the
		// dialog's own event loop.
		SwingUtilities.invokeLater(button::doClick);
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static <T> T openDialog(Class<T> type)
	{
		for (Window w : Window.getWindows()) {
			// Only showing JDialogs are searched, so the main frame's components and closed
			// dialogs are ignored.
			List<Component> found = w instanceof JDialog && w.isShowing() ? find(w, type) : List.of();
			if (!found.isEmpty())
				return type.cast(found.get(0));
		}
		return null;
	}

	/** Waits up to ten seconds for a dialog holding a component of type to show. */
	private static <T> T awaitDialog(Class<T> type) throws Exception
	{
		T found = null;
		// 200 tries with 50 ms sleeps give about ten seconds; the sleep sits in the update clause,
		// so it also runs once after a hit.
		for (int i = 0; i < 200 && found == null; i++, Thread.sleep(50))
			found = openDialog(type);
		assertTrue("no " + type.getSimpleName() + " dialog", found != null);
		return found;
	}

	/** Chooses file in the open dialog, or cancels it when file is null, and waits for the click to end. */
	private static void answerDialog(File file) throws Exception
	{
		JFileChooser found = awaitDialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			if (file == null)
				found.cancelSelection();
			else {
				found.setSelectedFile(file);
				found.approveSelection();
			}
		});
		// Lets the click's handler finish its work after the modal chooser returns, before the
		// caller checks the file or the form.
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(openDialog(JFileChooser.class));
	}

	private static List<Component> find(Container root, Class<?> type)
	{
		List<Component> found = new ArrayList<>();
		// Depth-first in container order, so the field order that setFields and fieldValues use
		// follows the layout's component order.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	private static void setFields(PrintTempPanel frame, String... values) throws Exception
	{
		List<Component> fields = find(frame, JTextComponent.class);
		SwingUtilities.invokeAndWait(() -> {
			// Passing fewer values than fields leaves the rest untouched; passing more throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < values.length; i++)
				((JTextComponent) fields.get(i)).setText(values[i]);
		});
	}

	private static List<String> fieldValues(PrintTempPanel frame)
	{
		List<String> values = new ArrayList<>();
		for (Component c : find(frame, JTextComponent.class))
			values.add(((JTextComponent) c).getText());
		return values;
	}

	private static Print print(String... v)
	{
		Print p = new Print();
		p.setName(v[0]);
		p.setApplyList(v[1]);
		p.setPaperSize(v[2]);
		p.setNotes(v[3]);
		p.setTemplateContent(v[4]);
		return p;
	}

	private static void assertPrint(String[] v, Print p)
	{
		assertEquals(Arrays.asList(v), Arrays.asList(p.getName(), p.getApplyList(), p.getPaperSize(),
				p.getNotes(), p.getTemplateContent()));
	}

	private File write(Object o) throws Exception
	{
		// newFile fails if the name already exists, so each test can call write only once.
		File file = tmp.newFile("t.template");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(o);
		}
		return file;
	}

	private static Print read(File file) throws Exception
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// Throws ClassCastException if the stream's top object is not a Print.
			return (Print) in.readObject();
		}
	}
}
