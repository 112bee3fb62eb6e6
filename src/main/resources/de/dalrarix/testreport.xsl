<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the report XML of a replay into an HTML page: per suite and test a table of the actions with their differences. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/replayResult">
		<html>
			<head><meta charset="UTF-8"/><title>Test report</title></head>
			<body>
				<h1>Test report</h1>
				<xsl:for-each select="suite">
					<h2>Suite <xsl:value-of select="suiteName"/></h2>
					<xsl:for-each select="test">
						<h3>Test <xsl:value-of select="name"/></h3>
						<table border="1">
							<tr><th>Action</th><th>Result</th><th>Differences</th></tr>
							<xsl:for-each select="action">
								<tr>
									<td><xsl:value-of select="data/description"/></td>
									<td><xsl:call-template name="result"/></td>
									<td>
										<ul>
											<xsl:for-each select=".//attributeDifference">
												<li><xsl:value-of select="ancestor::*[element][1]/element/identifyingAttributes/attribute[@key='path']/@path"/>
													<xsl:text> </xsl:text><xsl:value-of select="@key"/>: expected '<xsl:value-of select="expected"/>', was '<xsl:value-of select="actual"/>'</li>
											</xsl:for-each>
											<xsl:for-each select=".//insertedDeletedElementDifference">
												<li><xsl:value-of select="../element/identifyingAttributes/attribute[@key='path']/@path"/>
													<xsl:choose><xsl:when test="actual"> inserted</xsl:when><xsl:otherwise> deleted</xsl:otherwise></xsl:choose></li>
											</xsl:for-each>
										</ul>
									</td>
								</tr>
							</xsl:for-each>
						</table>
					</xsl:for-each>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>

	<xsl:template name="result">
		<xsl:variable name="differences" select="count(.//attributeDifference) + count(.//insertedDeletedElementDifference)"/>
		<xsl:choose>
			<xsl:when test="error">error: <xsl:value-of select="error"/></xsl:when>
			<xsl:when test="$differences &gt; 0"><xsl:value-of select="$differences"/> difference(s)</xsl:when>
			<xsl:otherwise>ok</xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
