<?xml version="1.0" encoding="UTF-8"?>
<!-- First Excel step: the report XML as rows of cells, one row per action. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>

	<xsl:template match="/replayResult">
		<rows>
			<row><cell>Suite</cell><cell>Test</cell><cell>Action</cell><cell>Result</cell></row>
			<xsl:for-each select="suite/test/action">
				<xsl:variable name="differences" select="count(.//attributeDifference) + count(.//insertedDeletedElementDifference)"/>
				<row>
					<cell><xsl:value-of select="../../suiteName"/></cell>
					<cell><xsl:value-of select="../name"/></cell>
					<cell><xsl:value-of select="data/description"/></cell>
					<cell>
						<xsl:choose>
							<xsl:when test="error">error: <xsl:value-of select="error"/></xsl:when>
							<xsl:when test="$differences &gt; 0"><xsl:value-of select="$differences"/> difference(s)</xsl:when>
							<xsl:otherwise>ok</xsl:otherwise>
						</xsl:choose>
					</cell>
				</row>
			</xsl:for-each>
		</rows>
	</xsl:template>
</xsl:stylesheet>
