package de.dalrarix.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

import de.dalrarix.persistence.xml.XmlFolderPersistence;
import de.dalrarix.persistence.xml.XmlTransformer;
import de.dalrarix.persistence.xml.XmlTransformer.XmlTransformerConfig;
import de.dalrarix.report.HtmlReportCreator;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportCreatorTest {

	static final String XSL = "de.dalrarix.testresults.testreport.xsl";
	static final String ASSETS = "/de/dalrarix/excel/[Content_Types].xml;/de/dalrarix/excel/_rels/.rels;"
			+ "/de/dalrarix/excel/xl/workbook.xml;/de/dalrarix/excel/xl/_rels/workbook.xml.rels";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void stylesheets() {
		System.setProperty( XSL, "/de/dalrarix/testreport.xsl" );
		System.setProperty( ReportCreator.excelAssetsProperty, ASSETS );
	}

	@AfterClass
	public static void clear() {
		System.clearProperty( XSL );
		System.clearProperty( ReportCreator.excelAssetsProperty );
	}

	@Test
	public void a_replay_result_becomes_html_and_a_workbook_with_its_differences() throws Exception {
		final File dir = new File( folder.getRoot(), "report" );
		final File html = new HtmlReportCreator( new HashSet<>( Collections.singleton( ReplayResult.class ) ), dir )
				.createReport( report() );

		assertEquals( new File( dir, "testreport.html" ), html );
		assertThat( new String( Files.readAllBytes( html.toPath() ), "UTF-8" ) ).contains( "Suite smoke" )
				.contains( "4 difference(s)" ).contains( "Window_0/JButton_0 text: expected 'OK', was 'Cancel'" )
				.contains( "Window_0/JLabel_0 deleted" );
		assertWorkbook( new File( dir, "testreport.xlsx" ) );
	}

	@Test
	public void the_command_line_turns_a_report_xml_into_html_and_workbook() throws Exception {
		final File dir = folder.newFolder( "report" );
		new XmlFolderPersistence<ReplayResult>( new XmlTransformer( XmlTransformerConfig.USE_LIGHTWEIGHT_XML,
				new HashSet<>( Collections.singleton( ReplayResult.class ) ) ), "testreport.xml" ).save( dir.toURI(),
						report() );

		final Process process = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
				"-cp", System.getProperty( "java.class.path" ), "-D" + XSL + "=/de/dalrarix/testreport.xsl",
				"-D" + ReportCreator.excelAssetsProperty + "=" + ASSETS, ReportCreator.class.getName(),
				new File( dir, "testreport.xml" ).getPath() ).inheritIO().start();
		assertEquals( 0, process.waitFor() );
		assertThat( new String( Files.readAllBytes( new File( dir, "testreport.html" ).toPath() ), "UTF-8" ) )
				.contains( "4 difference(s)" );
		assertWorkbook( new File( dir, "testreport.xlsx" ) );
	}

	private static ReplayResult report() {
		final ExecutableSuite suite = new ExecutableSuite( new GroundState(), 0, Collections.singletonList(
				new ActionStateSequence( "test", ReviewFixture.EXPECTED, Collections.emptyList(), 5 ) ) );
		suite.setName( "smoke" );
		return ReviewFixture.report( suite, ReviewFixture.result() );
	}

	private static void assertWorkbook( final File xlsx ) throws IOException {
		try ( ZipFile zip = new ZipFile( xlsx ) ) {
			assertThat( zip.getEntry( "xl/workbook.xml" ) ).isNotNull();
			assertThat( IOUtils.toString( zip.getInputStream( zip.getEntry( "xl/worksheets/sheet1.xml" ) ), "UTF-8" ) )
					.contains( "<t>smoke</t>" ).contains( "<t>4 difference(s)</t>" );
		}
	}
}
