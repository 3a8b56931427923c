#!/usr/bin/env python3
# Stand-in for the heading identifier HeadingFetcher.py and its trained model, which are not in this
# repository. Reads the line features that CsvLineWriter writes (IN.csv) and writes "index,level"
# (OUT.csv) for the lines it judges to be headings: a rule score of 0.5 or more, a few words, and
# bold, all capitals or a font clearly larger than the average. Levels go by font size, the largest
# size being level 1.
import csv
import sys

MAX_WORDS = 12.0 / 70  # wordCount is the word count divided by 70


def is_heading(row):
    larger = row["fontSizeToAvgFontSizeRatio"] and float(row["fontSizeToAvgFontSizeRatio"]) < -0.1
    styled = row["bold"] == "1" or row["allCaps"] == "1" or larger
    return float(row["score"]) >= 0.5 and float(row["wordCount"]) <= MAX_WORDS and styled


with open(sys.argv[1], newline="") as features:
    rows = list(csv.DictReader(features))
headings = [(index, float(row["fontSize"])) for index, row in enumerate(rows) if is_heading(row)]
sizes = sorted({size for _, size in headings}, reverse=True)
with open(sys.argv[2], "w", newline="") as out:
    writer = csv.writer(out)
    writer.writerow(["index", "level"])
    for index, size in headings:
        writer.writerow([index, sizes.index(size) + 1])
